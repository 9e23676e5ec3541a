/*
 * Builds the home screen: a navigation drawer, an ads slider, a horizontal category strip, and a
 * vertical list of main categories, each with its own horizontal product strip. One getMainData
 * server call supplies all three sections. That call runs once the phone-state permission check
 * passes, either directly in onCreate or later in onRequestPermissionsResult. The parsed arrays
 * are kept in fields that adapters and click listeners read by position long after the response
 * arrives. The toolbar notification badge is set through updateNotificationsCount, which is fed
 * the count from NotificationsManager and reset to zero whenever the user opens notifications.
 */
package com.zenleno.vatrina;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.zenleno.vatrina.gcm.GCMManager;
import com.zenleno.vatrina.tools.DataPresenter;
import com.zenleno.vatrina.tools.DialogManager;
import com.zenleno.vatrina.tools.LanguageManager;
import com.zenleno.vatrina.tools.ListAdaptor;
import com.zenleno.vatrina.tools.NotificationsManager;
import com.zenleno.vatrina.tools.PermissionManager;
import com.zenleno.vatrina.tools.RecyclerAdapter;
import com.zenleno.vatrina.tools.ServerConstants;
import com.zenleno.vatrina.tools.ServerOperations;
import com.zenleno.vatrina.tools.SettingManager;
import com.zenleno.vatrina.tools.ShareManager;
import com.zenleno.vatrina.ui.HorizontalListView;
import com.zenleno.vatrina.viewholders.MainCategoryViewHolder;
import com.mikepenz.actionitembadge.library.ActionItemBadge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the drawer's item listener in onCreate, so every tap on a drawer menu entry
 * arrives in onNavigationItemSelected.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private SliderLayout adsSliderLayout;
    private HorizontalListView categoriesListView;
    private RecyclerView mainCategoriesRecyclerView;
    /**
     * All three are assigned from a single response in getMainData before any loader runs, and
     * they stay null until then. Adapter callbacks and click listeners look entries up by position
     * in them, so they must not be replaced while a list built from them is on screen.
     */
    private JSONArray adsJsonArray, categoriesJsonArray, mainCategoriesJsonArray;
    /**
     * Preference key for the first-launch help screen; onCreate reads it with a default of false,
     * so a fresh install shows HelpIntro.
     */
    private static final String TAG_HELP_SEEN = "helpSeen";
    /**
     * Captured in onCreateOptionsMenu so updateNotificationsCount can reach the two notification
     * items later.
     */
    private Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        LanguageManager.setAppLanguage(getApplicationContext());



        categoriesListView = (HorizontalListView) findViewById(R.id.main_categories_listView);
        mainCategoriesRecyclerView= (RecyclerView) findViewById(R.id.main_categories_list_recyclerView);
        adsSliderLayout = (SliderLayout) findViewById(R.id.main_ads_slider);

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Links the toolbar's navigation icon to the drawer. syncState makes the icon match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The search icon in the first header view opens search and also closes the drawer, which
        // is why drawer is declared final so this listener can capture it.
        navigationView.getHeaderView(0).findViewById(R.id.nd_search_imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchActivity.startActivity(MainActivity.this);
                drawer.closeDrawers();
            }
        });


        // Server data, notifications and GCM registration are loaded only once READ_PHONE_STATE is
        // granted. Otherwise the result arrives in onRequestPermissionsResult under the same
        // request code, which must match the code passed here.
        if (PermissionManager.checkForPermission(MainActivity.this , PermissionManager.PERMISSION_READ_PHONE_STATE, PermissionManager.REQUEST_CODE_READ_PHONE_STATE))
        {
            getMainData();
            getNotifications();
            GCMManager.register(this);
        }

        DialogManager.removeNotification(this, 837794);

        // An intent carrying "msg" asks the user to confirm. On ok, the shop named by the "shopID"
        // extra is fetched, and ShopDetailsActivity opens with the raw response string. shopID is
        // read with Integer.parseInt, so it must be a decimal integer string.
        if (getIntent().hasExtra("msg"))
        {
            String msg = getIntent().getStringExtra("msg");
            final String shopID = getIntent().getStringExtra("shopID");
            DialogManager.showConfirmDialog(MainActivity.this, msg, new DialogManager.Confirm() {
                @Override
                public void ok()
                {
                    ServerOperations.getShopDetails(MainActivity.this, Integer.parseInt(shopID), new ServerOperations.ResponseListener() {
                        @Override
                        public void done(String response)
                        {
                            ShopDetailsActivity.startActivity(MainActivity.this , response);
                        }
                    });
                }
            });
        }


        Log.e("HelpSeen", ""+SettingManager.getBoolSetting(MainActivity.this, TAG_HELP_SEEN, true));

        // The flag is saved right after HelpIntro is started, not when it finishes, so the help
        // screen opens on first launch only, even if the user leaves it early.
        if (!SettingManager.getBoolSetting(MainActivity.this, TAG_HELP_SEEN, false))
        {
            startActivity(new Intent(MainActivity.this, HelpIntro.class));
            SettingManager.setBoolSetting(MainActivity.this, TAG_HELP_SEEN, true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // Uses the same request code as the check in onCreate. Any other request is passed on to
        // the superclass.
        if (PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults, PermissionManager.REQUEST_CODE_READ_PHONE_STATE))
        {
            // The same three calls as in onCreate, so a grant given later loads the screen exactly
            // as an immediate grant would.
            getMainData();
            getNotifications();
            GCMManager.register(MainActivity.this);
        }
        else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Asks NotificationsManager for the new-notification count and passes it to the toolbar badge.
     */
    private void getNotifications()
    {
        NotificationsManager.getNotifications(MainActivity.this, new NotificationsManager.NotificationsListener() {
            @Override
            public void gotNewNotifications(int count)
            {
                // Caps the badge at two digits: a count of 150 is shown as 99, while 99 and below
                // pass through unchanged.
                if (count > 99)
                    count = 99;
                updateNotificationsCount(count);
            }
        });
    }

    /**
     * This Function call ServerOperations to get Ads, MainCategories and Categories data
     */
    private void getMainData()
    {
        // The response must hold "ads", "categories" and "mainCategories" arrays. If any one is
        // missing, the JSONException is thrown before the loaders run, so none of the three views
        // is filled, though arrays read before the failure stay assigned.
        ServerOperations.getMainData(MainActivity.this, ServerConstants.TYPE_PRODUCTS, new ServerOperations.ResponseListener() {
            @Override
            public void done(String response)
            {
                try
                {
                    JSONObject responseJsonObject = new JSONObject(response);

                    adsJsonArray = responseJsonObject.getJSONArray("ads");
                    categoriesJsonArray = responseJsonObject.getJSONArray("categories");
                    mainCategoriesJsonArray = responseJsonObject.getJSONArray("mainCategories");

                    // The loaders read the fields, not the response, so all three assignments must
                    // come first.
                    loadAdsSliderView();  //Fill Ads Slider
                    loadCategories();     //Fill Categories Slider
                    loadMainCategories(); //Fill MainCategories RecyclerView

                } catch (JSONException e) {Log.e("categoriesError1", e.toString());}
            }
        });
    }

    /**
     * This Function fill Categories listView Using ListAdaptor And register listItemClickListener for categoriesListView
     */
    private void loadCategories()
    {
        // ListAdaptor is given the item count and row layout, and calls fillData once per position
        // to bind that row's view.
        categoriesListView.setAdapter(new ListAdaptor(MainActivity.this, categoriesJsonArray.length(), R.layout.list_item_category, new ListAdaptor.ListAdaptorListener() {
            @Override
            public void fillData(int position, View v)
            {
                Log.e("loadCategory", position + "-");
                // Each category card is half the screen width minus 80 px. On a 1080 px wide
                // display that gives 540 - 80 = 460 px.
                Display display = getWindowManager().getDefaultDisplay();
                int screenWidth = display.getWidth();
                v.findViewById(R.id.list_item_category_root_layout).getLayoutParams().width = (screenWidth / 2) - 80;
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) v.findViewById(R.id.list_item_category_root_layout).getLayoutParams();
                // The 8 px right margin separates neighbouring cards in the horizontal strip.
                layoutParams.setMargins(0, 0, 8, 0);
                Log.e("loadCategory", position + "=");
                try
                {
                    final JSONObject categoryJsonObject = categoriesJsonArray.getJSONObject(position);
                    Log.e("loadCategory", categoryJsonObject.toString());
                    // The category object is bound with DataPresenter's shop-card filler, using
                    // TYPE_ALL.
                    DataPresenter.fillShopData(MainActivity.this, categoryJsonObject, v, ServerConstants.TYPE_ALL);

                } catch (JSONException e) {Log.e("categoriesError2", e.toString());}
            }
        }));

        // Tapping a category with a non-empty "childs" array opens SubCategoriesActivity with the
        // whole object. Otherwise it opens the item list for the category's "id". A category
        // without a "childs" key throws, is logged, and nothing opens.
        categoriesListView.registerListItemClickListener(new HorizontalListView.OnListItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                try {
                    JSONObject categoryJsonObject = categoriesJsonArray.getJSONObject(position);
                    JSONArray childsJsonArray = categoryJsonObject.getJSONArray("childs");
                    if (childsJsonArray.length() > 0) //If There is any sub categories => go to SubCategoriesActivity
                        SubCategoriesActivity.startActivityWithFavorite(MainActivity.this, categoryJsonObject, ServerConstants.TYPE_ALL);
                    else {
                        int categoryID = ServerOperations.getIntValue(categoryJsonObject, "id");
                        ItemsListActivity.startActivityWithCategory(MainActivity.this, categoryID, ServerConstants.TYPE_ALL);
                    }
                } catch (JSONException e) {Log.e("categoriesError3", e.toString());}
            }
        });


    }

    private void loadMainCategories()
    {
        // Builds a RecyclerAdapter over mainCategoriesJsonArray that inflates
        // list_item_main_category2 into MainCategoryViewHolder rows. position is final so the
        // listeners below can use it after binding.
        RecyclerAdapter mainCategoriesRecyclerAdapter = new RecyclerAdapter(mainCategoriesJsonArray, R.layout.list_item_main_category2, MainCategoryViewHolder.class, new RecyclerAdapter.AdapterInterface<JSONObject, MainCategoryViewHolder>() {
            @Override
            public void fillData(JSONObject shopJsonObject, MainCategoryViewHolder viewHolder, final int position) {
                try {
                    // Name and logo are read from the field array at this position, not from the
                    // object the adapter passes in.
                    JSONObject categoryJsonObject = mainCategoriesJsonArray.getJSONObject(position);
                    String name      = ServerOperations.getValue(categoryJsonObject, "name");
                    String logoUrl   = ServerOperations.getValue(categoryJsonObject , "logo");

                    viewHolder.getListItemMainCategoryNameTextView().setText(name);

                    // Loads SERVER_BASE plus the relative logo path as a bitmap. The category
                    // drawable is shown while loading and if the load fails.
                    Glide.with(MainActivity.this)
                            .load(ServerConstants.SERVER_BASE + logoUrl)
                            .asBitmap()
                            .placeholder(R.drawable.category)
                            .error(R.drawable.category)
                            .into(viewHolder.getListItemMainCategoryLogoImageView());


                    // The product list comes from the "items" value of the adapter-supplied
                    // object, parsed as JSON array text. If parsing fails, the product strip and
                    // its click listener are skipped. The name and logo listeners further down are
                    // outside this try, so they are still set.
                    final JSONArray itemsJsonArray = new JSONArray(ServerOperations.getValue(shopJsonObject, "items"));
                    HorizontalListView itemsListView = viewHolder.getListItemMainCategoryItemsListView();
                    itemsListView.setAdapter(new ListAdaptor(MainActivity.this, itemsJsonArray.length(), R.layout.list_item_product, new ListAdaptor.ListAdaptorListener() {
                        @Override
                        public void fillData(int position, View v)
                        {
                            // Each product card is a third of the screen width minus 10 px. On a
                            // 1080 px display that gives 360 - 10 = 350 px.
                            Display display = getWindowManager().getDefaultDisplay();
                            int screenWidth = display.getWidth();
                            v.findViewById(R.id.list_item_product_root_layout).getLayoutParams().width = (screenWidth / 3) - 10;

                            try
                            {
                                final JSONObject itemJsonObject = itemsJsonArray.getJSONObject(position);
                                // The favorite callback writes the updated item back into
                                // itemsJsonArray at its position. Later rebinds and the item click
                                // below then see the new favorite state.
                                DataPresenter.fillItemData(MainActivity.this, v, position, itemJsonObject, new DataPresenter.FavoriteListener()
                                {
                                    @Override
                                    public void setFavorite(int position, JSONObject itemJsonObject)
                                    {
                                        try {itemsJsonArray.put(position, itemJsonObject);} catch (JSONException x){}
                                    }
                                });
                            }catch (JSONException e) {e.printStackTrace();}
                            // Runs after fillItemData, so the info layout ends up hidden whatever
                            // fillItemData did with it.
                            v.findViewById(R.id.list_item_product_info_layout).setVisibility(View.GONE);
                        }
                    }));

                    // Opens ItemDetailsActivity with the tapped item serialized as a JSON string.
                    itemsListView.registerListItemClickListener(new HorizontalListView.OnListItemClickListener() {
                        @Override
                        public void onClick(View v, int position) {
                            try {
                                JSONObject itemJsonObject = itemsJsonArray.getJSONObject(position);
                                ItemDetailsActivity.startActivity(MainActivity.this, itemJsonObject.toString());
                            } catch (JSONException e) { e.printStackTrace(); }
                        }
                    });

                }catch (JSONException e) {Log.e("mainCategoryItems" , ""+e.toString());}

                // Tapping the category name navigates by the same childs-or-id rule as the
                // category strip.
                viewHolder.getListItemMainCategoryNameTextView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        try {
                            JSONObject categoryJsonObject = mainCategoriesJsonArray.getJSONObject(position);
                            JSONArray childsJsonArray = categoryJsonObject.getJSONArray("childs");
                            if (childsJsonArray.length() > 0) //If There is any sub categories => go to SubCategoriesActivity
                                SubCategoriesActivity.startActivityWithFavorite(MainActivity.this, categoryJsonObject, ServerConstants.TYPE_ALL);
                            else {
                                int categoryID = ServerOperations.getIntValue(categoryJsonObject, "id");
                                ItemsListActivity.startActivityWithCategory(MainActivity.this, categoryID, ServerConstants.TYPE_ALL);
                            }
                        } catch (JSONException e) {Log.e("categoriesError3", e.toString());}
                    }
                });

                // The logo uses the same navigation as the name, so either part of the row header
                // opens the category.
                viewHolder.getListItemMainCategoryLogoImageView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        try {
                            JSONObject categoryJsonObject = mainCategoriesJsonArray.getJSONObject(position);
                            JSONArray childsJsonArray = categoryJsonObject.getJSONArray("childs");
                            if (childsJsonArray.length() > 0) //If There is any sub categories => go to SubCategoriesActivity
                                SubCategoriesActivity.startActivityWithFavorite(MainActivity.this, categoryJsonObject, ServerConstants.TYPE_ALL);
                            else {
                                int categoryID = ServerOperations.getIntValue(categoryJsonObject, "id");
                                ItemsListActivity.startActivityWithCategory(MainActivity.this, categoryID, ServerConstants.TYPE_ALL);
                            }
                        } catch (JSONException e) {Log.e("categoriesError3", e.toString());}
                    }
                });
            }
        });

        mainCategoriesRecyclerView.setAdapter(mainCategoriesRecyclerAdapter);
    }

    private void loadAdsSliderView()
    {
        // Clears earlier slides so a repeated load replaces the slider contents instead of
        // appending to them.
        adsSliderLayout.removeAllSliders();
        for (int i=0 ; i< adsJsonArray.length() ; i++)
        {
            try {
                // Each ad needs "pic" and "shopID". If either is missing, only that ad is skipped
                // and the error is logged, and the loop goes on with the rest.
                JSONObject adsJsonObject = adsJsonArray.getJSONObject(i);

                String picUrl = ServerConstants.SERVER_BASE + adsJsonObject.getString("pic");
                // Held as a final local so each slide's click listener keeps its own shop id.
                final int shopID = adsJsonObject.getInt("shopID");

                DefaultSliderView sliderView = new DefaultSliderView(this);
                sliderView.image(picUrl);
                sliderView.setScaleType(BaseSliderView.ScaleType.CenterInside);
                adsSliderLayout.addSlider(sliderView);

                sliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView baseSliderView)
                    {
                        // Tapping a slide fetches that shop's details and opens
                        // ShopDetailsActivity with the response.
                        ServerOperations.getShopDetails(MainActivity.this, shopID, new ServerOperations.ResponseListener() {
                            @Override
                            public void done(String response)
                            {
                                ShopDetailsActivity.startActivity(MainActivity.this , response);
                            }
                        });
                    }
                });


            } catch (JSONException e) {Log.e("sliderError", e.toString());}
        }
        // Each slide stays on screen for 3000 ms before the slider advances.
        adsSliderLayout.setDuration(3000);
    }



    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer. Only when the drawer is closed does it leave the
        // activity.
        if (drawer.isDrawerOpen(GravityCompat.START))
        {
            drawer.closeDrawer(GravityCompat.START);
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu must be stored before updateNotificationsCount runs, because that method looks
        // items up through this field.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.main, menu);
        // Starts with the badge hidden and the plain notifications item visible, until
        // getNotifications reports a count.
        updateNotificationsCount(0);
        return true;
    }

    /**
     * Exactly one of the two notification items is visible at a time. At zero, the badge is hidden
     * and the plain menu_notifications2 is shown. At any other count, the plain item is hidden and
     * menu_notifications shows a dark grey badge with the number, for example 5.
     */
    public void updateNotificationsCount(int notificationsCount)
    {
        if (notificationsCount==0) {
            ActionItemBadge.hide(menu.findItem(R.id.menu_notifications));
            menu.findItem(R.id.menu_notifications2).setVisible(true);
        }
        else {
            menu.findItem(R.id.menu_notifications2).setVisible(false);
            ActionItemBadge.update(this, menu.findItem(R.id.menu_notifications), ContextCompat.getDrawable(getApplicationContext(), R.drawable.nav_notifications), ActionItemBadge.BadgeStyles.DARK_GREY, notificationsCount);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for the three items handled here; any other item's result comes from the
        // superclass.
        boolean result = true;
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_search)
            SearchActivity.startActivity(MainActivity.this);
        else if (id == R.id.menu_favorite)
            startActivity(new Intent(MainActivity.this, FavoritesActivity.class));
        else if (id == R.id.menu_notifications || id == R.id.menu_notifications2)
        {
            // The badge is cleared before NotificationsActivity opens, since viewing the list
            // marks the notifications as seen.
            updateNotificationsCount(0);
            startActivity(new Intent(MainActivity.this, NotificationsActivity.class));
        }
        else
            result = super.onOptionsItemSelected(item);

        return result;
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Home does nothing because this activity already is home; the drawer still closes below.
        if (id == R.id.nd_home) {
        } else if (id == R.id.nd_products) {

            CategoriesListActivity.startActivity(this, ServerConstants.TYPE_PRODUCTS);

        } else if (id == R.id.nd_services) {

            CategoriesListActivity.startActivity(this, ServerConstants.TYPE_SERVICES);

        } else if (id == R.id.nd_businesses) {

            ShopsListActivity.startActivity(MainActivity.this);

        } else if (id == R.id.nd_favorites) {

            startActivity(new Intent(MainActivity.this, FavoritesActivity.class));

        } else if (id == R.id.nd_notifications) {
            updateNotificationsCount(0);
            startActivity(new Intent(MainActivity.this, NotificationsActivity.class));

        } else if (id == R.id.nd_invite_friends) {

            ShareManager.shareApp(MainActivity.this);

        } else if (id == R.id.nd_settings) {

            // Request code 1118 is the one onActivityResult checks for.
            startActivityForResult(new Intent(MainActivity.this, SettingsActivity.class), 1118);

        } else if (id == R.id.nd_contact_us) {

            startActivity(new Intent(MainActivity.this, ContactUsActivity.class));

        } else if (id == R.id.nd_help) {

            startActivity(new Intent(MainActivity.this, HelpIntro.class));

        }

        // The drawer closes after every item, and returning true marks the tapped item as
        // selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Recreates on any result code from settings, so onCreate runs again, reapplies the app
        // language and rebuilds the screen.
        if (requestCode == 1118)
            recreate(); //Returning from settings
        else
            super.onActivityResult(requestCode, resultCode, data);
    }
}
