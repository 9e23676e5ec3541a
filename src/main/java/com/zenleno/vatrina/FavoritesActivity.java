/*
 * Shows the user's favorite items, shops or categories in one grid, switched by three text tabs.
 * The type field records the chosen tab; each tab click clears the grid, sets type and sends the
 * request for that list. When a reply arrives, its listener drops it if type has changed since,
 * otherwise stores the array in that tab's field and builds a ListAdaptor over it. The grid click
 * listener looks up the tapped position in the array of the current type. Each cell's heart icon
 * toggles the favorite flag on the server and, once the server replies, updates both the icon and
 * the cached JSON object.
 */
package com.zenleno.vatrina;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenleno.vatrina.tools.DialogManager;
import com.zenleno.vatrina.tools.LanguageManager;
import com.zenleno.vatrina.tools.ListAdaptor;
import com.zenleno.vatrina.tools.ServerConstants;
import com.zenleno.vatrina.tools.ServerOperations;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoritesActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Tab codes held in type; they are compared only against type within this class and are not
     * the ServerConstants type values.
     */
    private static final int TYPE_CATEGORIES = 1 ;
    private static final int TYPE_SHOPS = 2 ;
    private static final int TYPE_ITEMS = 3 ;
    /**
     * Each array holds the last list loaded for its tab and stays null until that tab's first
     * reply is parsed.
     */
    private JSONArray itemsJsonArray ;
    private JSONArray shopsJsonArray ;
    private JSONArray categoriesJsonArray ;
    /**
     * Current tab; written in onCreate and onClick before each request, and read by the reply
     * guards and the grid click listener.
     */
    private int type  ;
    private TextView itemsTextView ;
    private TextView shopsTextView ;
    private TextView categoriesTextView ;
    private GridView gridView ;
    public  static final String RESPONSE = "response" ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);
        LanguageManager.setAppLanguage(getApplicationContext());

        itemsTextView = (TextView) findViewById(R.id.favorites_products_textView) ;
        shopsTextView = (TextView) findViewById(R.id.favorites_shops_textView) ;
        categoriesTextView = (TextView) findViewById(R.id.favorites_categories_textView) ;
        itemsTextView.setOnClickListener(this);
        shopsTextView.setOnClickListener(this);
        categoriesTextView.setOnClickListener(this);
        gridView = (GridView) findViewById(R.id.favorites_list_gridView) ;
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is looked up in the array of the current type. A tab change clears
                // the grid, and a reply for a tab no longer chosen is dropped.
                try {

                    if (type == TYPE_ITEMS) {

                        // The detail screen receives the item as JSON text, including any
                        // isFavorite change recorded by a heart tap in this grid.
                        JSONObject itemJsonObject = itemsJsonArray.getJSONObject(position);
                           ItemDetailsActivity.startActivity(FavoritesActivity.this , itemJsonObject.toString());

                    } else if (type == TYPE_SHOPS) {

                        JSONObject shopJsonObject = shopsJsonArray.getJSONObject(position) ;
                        ShopDetailsActivity.startActivity( FavoritesActivity.this , shopJsonObject.toString());
                    } else if (type == TYPE_CATEGORIES) {

                        JSONObject categoryJsonObject = categoriesJsonArray.getJSONObject(position);
                        final JSONArray childsJsonArray = categoryJsonObject.getJSONArray("childs");

                        // Unlike CategoriesListActivity, a category with children opens a choice
                        // dialog in place here instead of a sub-category screen.
                        if (childsJsonArray.length() > 0) {

                            String name = ServerOperations.getValue(categoryJsonObject , "name") ;
                            // Example: children named "A" and "B" give a two-entry dialog; picking
                            // the second entry opens the items of child 1 by its "id".
                            String [] subCategoriesAr = new String[childsJsonArray.length()] ;
                            for(int i = 0 ; i < childsJsonArray.length() ; i++)
                            {
                                subCategoriesAr[i] = ServerOperations.getValue(childsJsonArray.getJSONObject(i) , "name") ;
                            }

                           DialogManager.showChoiceDialog(FavoritesActivity.this,
                                    name,
                                    subCategoriesAr,
                                    new DialogManager.ConfirmChoice() {
                                        @Override
                                        public void returnPosition(int position)
                                        {
                                            try {

                                                // Here position is the index chosen in the dialog,
                                                // not the grid position it shadows.
                                                int categoryID = ServerOperations.getIntValue(childsJsonArray.getJSONObject(position) , "id") ;
                                                // TYPE_ALL is the same value CategoriesListActivity uses
                                                // for favorites.
                                                ItemsListActivity.startActivityWithCategory(FavoritesActivity.this ,categoryID , ServerConstants.TYPE_ALL );
                                            }
                                            catch (JSONException e)
                                            {

                                            }

                                        }
                                    });
                        }
                        else {


                            int categoryID = ServerOperations.getIntValue(categoryJsonObject , "id") ;
                            ItemsListActivity.startActivityWithCategory(FavoritesActivity.this ,categoryID , ServerConstants.TYPE_ALL );

                        }



                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }
        });

        // Items is the starting tab; type is set before the request so the reply passes its guard.
        type = TYPE_ITEMS ;
        getFavoritesItems();
    }

    @Override
    public void onClick(View v)
    {
        // Every tab is reset to black and then the tapped one is recolored, so exactly one tab
        // shows the primary color after a click.
        itemsTextView.setTextColor(getResources().getColor(R.color.colorBlack));
        shopsTextView.setTextColor(getResources().getColor(R.color.colorBlack));
        categoriesTextView.setTextColor(getResources().getColor(R.color.colorBlack));

        ((TextView)v).setTextColor(getResources().getColor(R.color.colorPrimary));

        // Clearing the adapter empties the grid until the new reply arrives, so cells of the
        // previous tab cannot be tapped against the new type.
        gridView.setAdapter(null);

        switch (v.getId())
        {
            case R.id.favorites_products_textView:
            {
                // type must be set before the request, because the reply listener compares against
                // it.
                type = TYPE_ITEMS;
                getFavoritesItems();
                break ;
            }
            case R.id.favorites_shops_textView:
            {

                type = TYPE_SHOPS ;
                 getFavoritesShops();
                break ;
            }
            case R.id.favorites_categories_textView:
            {
                type = TYPE_CATEGORIES ;
                getFavoritesCategories();
                break ;
            }
        }
    }


    private void getFavoritesItems()
    {

        // The items request passes TYPE_ALL, so favorites of every type are asked for.
        ServerOperations.getFavoriteItems(FavoritesActivity.this ,ServerConstants.TYPE_ALL, new ServerOperations.ResponseListener() {
            @Override
            public void done(String response)
            {
                // Example: tap Items, then Shops before the items reply arrives; type is then
                // TYPE_SHOPS, this reply returns early, and the grid waits for the shops list.
                if (type != TYPE_ITEMS) return;
                try
                {
                    // On a parse error the grid stays empty after the adapter was cleared.
                    JSONObject responseJsonObject = new JSONObject(response);
                    // Stored in the field before loadItems, because both the adapter and the grid
                    // click listener read itemsJsonArray.
                    itemsJsonArray = responseJsonObject.getJSONArray("items");
                    loadItems() ;

                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadItems()
    {
        // The count is fixed when the adapter is built, so a later change to the array's length
        // would not be seen by this adapter.
        gridView.setAdapter(new ListAdaptor(this, itemsJsonArray.length(), R.layout.list_item_product, new ListAdaptor.ListAdaptorListener() {
            @Override
            public void fillData(final int position, View view)
            {

                try
                {
                    final JSONObject itemJsonObject = itemsJsonArray.getJSONObject(position);
                    ((TextView) view.findViewById(R.id.list_item_product_title_textView)).setText(ServerOperations.getValue(itemJsonObject, "title"));
                    ((TextView) view.findViewById(R.id.list_item_product_price_textView)).setText(ServerOperations.getValue(itemJsonObject, "price") + " " + getString(R.string.label_currency));
                    ((TextView) view.findViewById(R.id.list_item_product_shop_textView)).setText(ServerOperations.getValue(itemJsonObject, "shopTitle"));

                    // Example: a discount of 15 shows the discount badge with "15" followed by
                    // msg_discount_text; 0 or less leaves the badge as the layout defines it.
                    int discount = ServerOperations.getIntValue(itemJsonObject, "discount");

                    if (discount > 0) {

                        view.findViewById(R.id.list_item_product_discount_layout).setVisibility(View.VISIBLE);

                        ((TextView) view.findViewById(R.id.list_item_product_discount_textView)).setText(discount + "" + getString(R.string.msg_discount_text));

                    }

                    // The image path is the "logo" value appended to the server base URL. The
                    // placeholder and error image are both the category drawable.
                    Picasso.with(FavoritesActivity.this).load(ServerConstants.SERVER_BASE + ServerOperations.getValue(itemJsonObject, "logo")).placeholder(R.drawable.category).error(R.drawable.category).into(((ImageView) view.findViewById(R.id.list_item_product_logo_imageView)));

                    final int itemID = ServerOperations.getIntValue(itemJsonObject, "id");

                    int isFavorite = ServerOperations.getIntValue(itemJsonObject, "isFavorite");

                    final ImageView favImageView = (ImageView) view.findViewById(R.id.list_item_product_fav_imageView);

                    // Only 1 counts as a favorite; any other value shows the outline icon.
                    if (isFavorite == 1) {
                        favImageView.setImageResource(R.drawable.fav_products_selected);
                    } else {
                        favImageView.setImageResource(R.drawable.fav_products);
                    }


                    favImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {

                            // The new flag is derived from the cached object at tap time, not from
                            // the icon: 1 becomes 0 and any other value becomes 1.
                            final int tempIsFavorite = ServerOperations.getIntValue(itemJsonObject, "isFavorite") == 1 ? 0 : 1;
                            // The icon changes only inside done, after the server replies; the
                            // reply text itself is not examined.
                            ServerOperations.setFavoriteItem(FavoritesActivity.this, itemID, tempIsFavorite,  new ServerOperations.ResponseListener() {
                                @Override
                                public void done(String response)
                                {
                                    ImageView favImageView = (ImageView) v;

                                    if (tempIsFavorite == 1) {
                                        favImageView.setImageResource(R.drawable.fav_products_selected);
                                    } else {
                                        favImageView.setImageResource(R.drawable.fav_products);
                                    }

                                    try {


                                        // Recording the new flag makes the next tap toggle back,
                                        // and the detail screen opened from this cell gets the
                                        // updated value; the cell stays in the grid after
                                        // unfavoriting.
                                        itemJsonObject.put("isFavorite" , tempIsFavorite);
                                        itemsJsonArray.put(position , itemJsonObject) ;

                                    } catch (JSONException e)
                                    {

                                    }
                                }
                            });
                        }
                    });


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }));


    }



    private void getFavoritesShops()
    {

        ServerOperations.getFavoriteShops(FavoritesActivity.this ,  new ServerOperations.ResponseListener() {
            @Override
            public void done(String response)
            {
                if (type != TYPE_SHOPS) return;
                try
                {
                    JSONObject responseJsonObject = new JSONObject(response);
                    // Stored before loadShops for the same reason as the items array: the adapter
                    // and the click listener both read this field.
                    shopsJsonArray = responseJsonObject.getJSONArray("shops");
                    loadShops() ;

                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadShops()
    {
        gridView.setAdapter(new ListAdaptor(this, shopsJsonArray.length(), R.layout.list_item_shop, new ListAdaptor.ListAdaptorListener() {
            @Override
            public void fillData(final int position, View view)
            {

                try
                {
                    final JSONObject shopJsonObject = shopsJsonArray.getJSONObject(position);
                    ((TextView) view.findViewById(R.id.list_item_shop_title_textView)).setText(ServerOperations.getValue(shopJsonObject, "title"));

                    // The logo URL is the server base followed by the "logo" value, with the
                    // category drawable as placeholder and error image.
                    Picasso.with(FavoritesActivity.this).load(ServerConstants.SERVER_BASE + ServerOperations.getValue(shopJsonObject, "logo")).placeholder(R.drawable.category).error(R.drawable.category).into(((ImageView) view.findViewById(R.id.list_item_shop_logo_imageView)));

                    final int shopID = ServerOperations.getIntValue(shopJsonObject, "id");

                    int isFavorite = ServerOperations.getIntValue(shopJsonObject, "isFavorite");

                    final ImageView favImageView = (ImageView) view.findViewById(R.id.list_item_shop_fav_imageView);

                    if (isFavorite == 1) {
                        favImageView.setImageResource(R.drawable.fav_products_selected);
                    } else {
                        favImageView.setImageResource(R.drawable.fav_products);
                    }

                    favImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {


                            // Toggle derived from the cached shop object: 1 becomes 0, any other
                            // value becomes 1.
                            final int tempIsFavorite = (ServerOperations.getIntValue(shopJsonObject, "isFavorite")) == 1 ? 0 : 1;

                                // The icon and cached flag change only after the server replies;
                                // nothing changes if done is never called.
                                ServerOperations.setFavoriteShop(FavoritesActivity.this, shopID, tempIsFavorite,  new ServerOperations.ResponseListener() {
                                    @Override
                                    public void done(String response)
                                    {
                                        ImageView favImageView = (ImageView) v;

                                        if (tempIsFavorite == 1) {
                                            favImageView.setImageResource(R.drawable.fav_products_selected);
                                        } else {
                                            favImageView.setImageResource(R.drawable.fav_products);
                                        }
                                        try {


                                            // Writing the flag back lets a second tap toggle in
                                            // the opposite direction, and shop details opened
                                            // later get the updated object.
                                            shopJsonObject.put("isFavorite", tempIsFavorite);
                                            shopsJsonArray.put(position, shopJsonObject);

                                            Log.e("ar" , shopsJsonArray.toString());

                                        } catch (JSONException e) {

                                        }

                                    }
                                });

                        }
                    });




                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }));


    }




    private void getFavoritesCategories()
    {
        ServerOperations.getFavoriteCategories(this ,new ServerOperations.ResponseListener() {
            @Override
            public void done(String response)
            {
                if (type != TYPE_CATEGORIES) return;
                try
                {
                    JSONObject responseJsonObject = new JSONObject(response) ;
                    // Stored before loadCategories, since the grid click listener reads
                    // categoriesJsonArray when a cell is tapped.
                    categoriesJsonArray = responseJsonObject.getJSONArray("categories");

                 loadCategories();

                }
                catch (JSONException e1)
                {
                    Log.e("categoriesError1" ,e1.toString());

                }
            }
        });
    }

    private void loadCategories()
    {


        // Category cells use list_item_category but are filled here directly rather than through
        // DataPresenter.
        gridView.setAdapter(new ListAdaptor(
                this,
                categoriesJsonArray.length(),
                R.layout.list_item_category,
                new ListAdaptor.ListAdaptorListener() {
                    @Override
                    public void fillData(final int position, View view) {

                        try {

                            final JSONObject categoryJsonObject = categoriesJsonArray.getJSONObject(position);

                            String name = ServerOperations.getValue(categoryJsonObject, "name");
                            // The count shown is services plus products; for example servicesCount
                            // 3 and productsCount 5 give "8 " followed by label_items.
                            String itemsCount = (ServerOperations.getIntValue(categoryJsonObject, "servicesCount") + ServerOperations.getIntValue(categoryJsonObject, "productsCount")) + " " + getString(R.string.label_items);
                            String logoUrl = ServerOperations.getValue(categoryJsonObject ,"logo");

                            TextView nameTextView = (TextView) view.findViewById(R.id.list_item_category_name_textView);
                            TextView itemsCountTextView = (TextView) view.findViewById(R.id.list_item_category_items_no_textView);
                            ImageView logoImageView = (ImageView) view.findViewById(R.id.list_item_category_logo_imageView);

                            nameTextView.setText(name);
                            itemsCountTextView.setText(itemsCount);

                            Picasso.with(FavoritesActivity.this).load(ServerConstants.SERVER_BASE + logoUrl).placeholder(R.drawable.category).error(R.drawable.category).into(logoImageView);

                            final int categoryID = ServerOperations.getIntValue(categoryJsonObject, "id");

                            int isFavorite = ServerOperations.getIntValue(categoryJsonObject, "isFavorite");

                            ImageView favImageView = (ImageView) view.findViewById(R.id.list_item_category_fav_imageView);

                            // The unselected icon here is nav_fav, not the fav_products used for
                            // items and shops.
                            if (isFavorite == 1) {
                                favImageView.setImageResource(R.drawable.fav_products_selected);
                            } else {
                                favImageView.setImageResource(R.drawable.nav_fav);
                            }

                            favImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {

                                    // Toggle derived from the cached category object: 1 becomes 0,
                                    // any other value becomes 1.
                                    final int tempIsFavorite = (ServerOperations.getIntValue(categoryJsonObject, "isFavorite")) == 1 ? 0 : 1;

                                        ServerOperations.setFavoriteCategory(FavoritesActivity.this, categoryID, tempIsFavorite,  new ServerOperations.ResponseListener() {
                                            @Override
                                            public void done(String response)
                                            {
                                                ImageView favImageView = (ImageView) v;

                                                if (tempIsFavorite == 1) {
                                                    favImageView.setImageResource(R.drawable.fav_products_selected);
                                                } else {
                                                    favImageView.setImageResource(R.drawable.nav_fav);
                                                }
                                                try {


                                                    // Only the cached object gets the new flag, which is
                                                    // enough for the next tap on this cell to toggle
                                                    // back.
                                                    categoryJsonObject.put("isFavorite", tempIsFavorite);


                                                } catch (JSONException e) {

                                                }

                                            }
                                        });

                                }
                            });
                        }
                        catch (JSONException e2)
                        {
                            Log.e("categoriesError2" ,e2.toString());
                        }
                    }
                })) ;
    }

    /**
     * No request is made before launching; the activity loads its own items list in onCreate.
     */
    public static void startActivity(final Context context)
    {
        context.startActivity(new Intent(context , FavoritesActivity.class));
    }








}
