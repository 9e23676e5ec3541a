/*
 * Shows a scrollable list of shops that arrives as a JSON array string in the launching intent.
 * Each row has a title, a logo, a follow/unfollow button, a horizontal strip of the shop's items
 * and an optional visit count. The static starters first fetch the shop list, either all shops or
 * the followed ones, and open this activity only when the response arrives. allShopsJsonArray
 * holds the unfiltered list and shopsJsonArray holds what the recycler currently shows. Each
 * change in the search box filters by title and rebuilds the adapter through loadList.
 */
package com.zenleno.vatrina;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenleno.vatrina.tools.DataPresenter;
import com.zenleno.vatrina.tools.LanguageManager;
import com.zenleno.vatrina.tools.ListAdaptor;
import com.zenleno.vatrina.tools.RecyclerAdapter;
import com.zenleno.vatrina.tools.ServerConstants;
import com.zenleno.vatrina.tools.ServerOperations;
import com.zenleno.vatrina.ui.HorizontalListView;
import com.zenleno.vatrina.viewholders.ShopViewHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopsListActivity extends AppCompatActivity{

    /**
     * Intent extra key under which both starters pass the shops JSON array as a string; onCreate
     * reads it back.
     */
    public static final String RESPONSE = "response";

    private RecyclerView shopsRecyclerView;
    private RecyclerAdapter shopsRecyclerAdapter;
    /**
     * shopsJsonArray is the list the adapter is built from and is replaced by each search;
     * allShopsJsonArray is the full list that every search filters from.
     */
    private JSONArray shopsJsonArray, allShopsJsonArray;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shops_list);
        LanguageManager.setAppLanguage(getApplicationContext());
        shopsRecyclerView = (RecyclerView)findViewById(R.id.shops_list_recyclerView);
        shopsRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        try {
            // Both fields are parsed from the same extra. If parsing fails, the error is logged
            // and no adapter is set, so the list stays empty.
            shopsJsonArray = new JSONArray(getIntent().getStringExtra(RESPONSE));
            allShopsJsonArray = new JSONArray(getIntent().getStringExtra(RESPONSE));
            loadList();
        }catch (JSONException ex){
            Log.e("shops", "" + ex);
        }
    }

    private void search(String searchText){

        // An empty query restores the full list, so clearing the search box shows every shop
        // again.
        if(searchText.length() == 0)
            shopsJsonArray = allShopsJsonArray;
        else {

            // Keeps entries whose title contains the query, ignoring case, in the order of the
            // full list. For example, query "bo" keeps "Bookshop" and "Hobby Box" but drops
            // "Cafe".
            shopsJsonArray = new JSONArray();
            for (int i = 0; i < allShopsJsonArray.length(); i++) {

                try {

                    JSONObject itemJsonObject = allShopsJsonArray.getJSONObject(i);
                    String title = ServerOperations.getValue(itemJsonObject, "title");
                    if(title.toLowerCase().contains(searchText.toLowerCase())){
                        shopsJsonArray.put(itemJsonObject);
                    }

                } catch (JSONException e) {
                    // An entry that cannot be read as a JSON object is skipped, and the remaining
                    // entries are still checked.
                    e.printStackTrace();
                }
            }
        }

        // Builds a fresh adapter for the filtered array on every query change instead of updating
        // the old one.
        loadList();
    }

    private void loadList() {

        // Captured so the follow callback writes into the array this adapter was built from, even
        // if a later search has replaced shopsJsonArray before the server answers.
        final JSONArray shownShopsJsonArray = shopsJsonArray;
        shopsRecyclerAdapter = new RecyclerAdapter(shopsJsonArray, R.layout.list_item_shop2, ShopViewHolder.class, new RecyclerAdapter.AdapterInterface<JSONObject, ShopViewHolder>() {


            // Binds one shop row. position is the row's index in the array this adapter was built
            // from.
            @Override
            public void fillData(final JSONObject shopJsonObject, final ShopViewHolder viewHolder, final int position) {
                try {
                    viewHolder.getListItemShopTitleTextView().setText(ServerOperations.getValue(shopJsonObject, "title"));
                    // The logo value is appended to the server base path; an empty or failed load
                    // shows the category drawable.
                    Glide.with(ShopsListActivity.this).load(ServerConstants.SERVER_BASE + ServerOperations.getValue(shopJsonObject, "logo")).asBitmap().placeholder(R.drawable.category).error(R.drawable.category).into(viewHolder.getListItemShopLogoImageView());
                    final int shopID = ServerOperations.getIntValue(shopJsonObject, "id");
                    // An isFavorite value of 1 means followed and shows the unfollow label; any
                    // other value shows the follow label.
                    final int isFavorite = ServerOperations.getIntValue(shopJsonObject, "isFavorite");
                    final Button favButton = viewHolder.getListItemShopFavButton();
                    if(isFavorite == 1)
                        favButton.setText(ShopsListActivity.this.getString(R.string.label_unfollow));
                    else
                        favButton.setText(ShopsListActivity.this.getString(R.string.label_follow));

                    favButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // Read again from the JSON object at click time instead of reusing the
                            // value captured at binding. A second click therefore toggles from the
                            // state stored after the first call finished.
                            final int isFavorite = ServerOperations.getIntValue(shopJsonObject, "isFavorite");
                            // tempIsFavorite is the requested state, e.g. 1 becomes 0 (unfollow)
                            // and 0 becomes 1. The label and stored flag change only after the server
                            // call reports done.
                            final int tempIsFavorite = (isFavorite == 1) ? 0 : 1;
                            ServerOperations.setFavoriteShop(ShopsListActivity.this, shopID, tempIsFavorite, new ServerOperations.ResponseListener() {
                                @Override
                                public void done(String response) {
                                    // v is the clicked follow button, so its label is changed
                                    // directly.
                                    Button favButton = (Button) v;
                                    if(tempIsFavorite == 1)
                                        favButton.setText(ShopsListActivity.this.getString(R.string.label_unfollow));
                                    else
                                        favButton.setText(ShopsListActivity.this.getString(R.string.label_follow));
                                    try {
                                        shopJsonObject.put("isFavorite", tempIsFavorite);
                                        // Writes the object back at its adapter position in the
                                        // array this list was built from; the object is the same
                                        // instance held by allShopsJsonArray, so the flag change
                                        // survives a later filter.
                                        shownShopsJsonArray.put(position, shopJsonObject);
                                        Log.e("ar", shownShopsJsonArray.toString());
                                    }catch (JSONException ex){}
                                }
                            });
                        }
                    });



                    // The shop's items come as a JSON array string under "items". If that string
                    // does not parse, control jumps to the catch and skips the item strip and the
                    // visit count; the title and logo click handlers below are still attached
                    // because they sit outside the try.
                    final JSONArray itemsJsonArray = new JSONArray(ServerOperations.getValue(shopJsonObject, "items"));
                    HorizontalListView itemsListView = viewHolder.getListItemShopItemsListView();
                    itemsListView.setAdapter(new ListAdaptor(ShopsListActivity.this, itemsJsonArray.length(), R.layout.list_item_product, new ListAdaptor.ListAdaptorListener() {
                        @Override
                        public void fillData(int position, View view) {
                            int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
                            // Each item card is a third of the screen width less 10 px. For
                            // example, a 1080 px screen gives 350 px cards, so about three fit in
                            // the strip.
                            view.findViewById(R.id.list_item_product_root_layout).getLayoutParams().width = (screenWidth / 3) - 10;
                            try {
                                JSONObject itemJsonObject = itemsJsonArray.getJSONObject(position);
                                DataPresenter.fillItemData(ShopsListActivity.this, view, position, itemJsonObject, new DataPresenter.FavoriteListener() {
                                    @Override
                                    public void setFavorite(int position, JSONObject itemJsonObject) {
                                        try {
                                            // Keeps the strip's array in step with the favorite
                                            // change that DataPresenter reports for that item.
                                            itemsJsonArray.put(position, itemJsonObject);
                                        }catch (JSONException ex){}
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The product card's info section is hidden in this compact strip.
                            view.findViewById(R.id.list_item_product_info_layout).setVisibility(View.GONE);
                        }
                    }));

                    itemsListView.registerListItemClickListener(new HorizontalListView.OnListItemClickListener() {
                        @Override
                        public void onClick(View v, int position) {

                            try {
                                JSONObject itemJsonObject = itemsJsonArray.getJSONObject(position);
                                // Opens the item's details, passing the item as a JSON string.
                                ItemDetailsActivity.startActivity(ShopsListActivity.this, itemJsonObject.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    int visits = ServerOperations.getIntValue(shopJsonObject, "visits");
                    int minVisits = ServerOperations.getIntValue(shopJsonObject, "minVisits");

                    TextView visitsTextView = viewHolder.getListItemShopVisitsTextView();
                    // The count is shown only when visits reach the shop's threshold. For example,
                    // visits 12 with minVisits 10 shows "12", while visits 3 hides the whole
                    // layout.
                    if(visits >= minVisits) {
                        viewHolder.getListItemShopVisitsLayout().setVisibility(View.VISIBLE);
                        visitsTextView.setText("" + visits);
                    }else {
                        viewHolder.getListItemShopVisitsLayout().setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    Log.e("shopItems", "" + e.toString());
                }

                viewHolder.getListItemShopTitleTextView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Looks the shop up by row position in shopsJsonArray as it stands at
                            // click time and opens its details as a JSON string. The logo handler
                            // below does the same.
                            JSONObject shopJsonObject = shopsJsonArray.getJSONObject(position);
                            ShopDetailsActivity.startActivity(ShopsListActivity.this, shopJsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                viewHolder.getListItemShopLogoImageView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            JSONObject shopJsonObject = shopsJsonArray.getJSONObject(position);
                            ShopDetailsActivity.startActivity(ShopsListActivity.this, shopJsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        });
        // Each call replaces the recycler's previous adapter.
        shopsRecyclerView.setAdapter(shopsRecyclerAdapter);
    }

    /**
     * Fetches all shops and starts the list only after the response arrives, passing the "shops"
     * array as a string extra. A response that is not JSON or has no "shops" array is dropped
     * without notice, and no screen opens.
     */
    public static void startActivity(final Context context){

        ServerOperations.getShops(context, new ServerOperations.ResponseListener() {
            @Override
            public void done(String response) {
                try {
                    JSONArray shopsJsonArray = new JSONObject(response).getJSONArray("shops");
                    Intent intent = new Intent(context, ShopsListActivity.class);
                    intent.putExtra(RESPONSE, shopsJsonArray.toString());
                    context.startActivity(intent);
                }catch(JSONException ex){}
            }
        });
    }

    /**
     * Same flow as startActivity but through the favorite-shops request, so this screen shows only
     * followed shops.
     */
    public static void startFavoriteActivity(final Context context){

        ServerOperations.getFavoriteShops(context, new ServerOperations.ResponseListener() {
            @Override
            public void done(String response) {
                try {
                    JSONArray shopsJsonArray = new JSONObject(response).getJSONArray("shops");
                    Intent intent = new Intent(context, ShopsListActivity.class);
                    intent.putExtra(RESPONSE, shopsJsonArray.toString());
                    context.startActivity(intent);
                }catch(JSONException ex){}
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.shops_menu, menu);
        // Connects the action-bar search view to this activity's searchable configuration.
        SearchManager manager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView search = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        search.setSearchableInfo(manager.getSearchableInfo(getComponentName()));
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to the default handling; filtering has already
                // happened as the text changed.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Filters on every keystroke, including the change that clears the box, which
                // restores the full list.
                search(s);
                return true;
            }
        });
        return true;
    }

}
