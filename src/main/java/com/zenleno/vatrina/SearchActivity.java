/*
 * Searches the server for items or shops that match typed text and shows the results in one grid,
 * whose adapter is swapped between an items view and a shops view. The radio button picks which
 * request the OK button sends. Each reply replaces the stored array and rebuilds the grid, and
 * isItems records which array the shared tap listener should index. Item results are also handed
 * to FilterManager, whose callback swaps only the shown item array. A tap opens
 * ItemDetailsActivity or ShopDetailsActivity with the tapped entry passed as a JSON string.
 */
package com.zenleno.vatrina;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenleno.vatrina.tools.DataPresenter;
import com.zenleno.vatrina.tools.FilterManager;
import com.zenleno.vatrina.tools.LanguageManager;
import com.zenleno.vatrina.tools.ListAdaptor;
import com.zenleno.vatrina.tools.ServerConstants;
import com.zenleno.vatrina.tools.ServerOperations;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * this screen used to search with; items and shops
 */
public class SearchActivity extends AppCompatActivity {

    /**
     * One grid serves both result kinds; every reply or filter replaces its adapter rather than
     * creating a new view.
     */
    private GridView gridView;  // hold GridView UI component
    /**
     * Starts empty so the first loadItems in onCreate draws a grid with zero cells; a filter
     * callback can later point it at a subset.
     */
    private JSONArray itemsJsonArray;  // JSON array for shown items
    /**
     * Passed to FilterManager.addFilter as the source list; only a new item search replaces it, so
     * filtering never shrinks it.
     */
    private JSONArray allItemsJsonArray;  // JSON array for all items
    private boolean isItems;  // is need to shown items (or shops), depend on radio button selection
    /**
     * Set in onCreateOptionsMenu; the items radio listener uses it to show the filter action only
     * while items are chosen.
     */
    private Menu menu;
    /**
     * Stays null until the first shop search returns; isItems turns false only then.
     */
    private JSONArray shopsJsonArray;
    /**
     * Held in a field so loadShops can put the same tap listener back on the grid after replacing
     * the adapter.
     */
    private AdapterView.OnItemClickListener onItemClickListener;  // opens the tapped item or shop
    public static final String RESPONSE = "response";

    /**
     * Wires the mode switch, the search button and the grid tap listener, then draws an empty
     * items grid before any search is sent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        LanguageManager.setAppLanguage(getApplicationContext());

        // The items radio button starts as the default search mode, so clicks are read from
        // itemsJsonArray until a shop search returns.
        isItems = true;

        final RadioButton itemsRadioButton = (RadioButton) findViewById(R.id.search_items_radioButton);
        // Unchecking items (shops chosen) hides the filter panel, and the filter menu action
        // follows the items button either way; checking items again shows the action but leaves
        // the panel hidden.
        itemsRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked)
                    findViewById(R.id.filter_layout).setVisibility(View.GONE);
                menu.findItem(R.id.action_filter).setVisible(isChecked);
            }
        });

        final EditText searchTextEditText = (EditText) findViewById(R.id.search_text_editText);
        // Sends one request per click, chosen by the items radio button at click time.
        findViewById(R.id.search_ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String searchText = searchTextEditText.getText().toString();
                // Only a zero-length entry is refused with an error; text of spaces alone is still
                // sent as a search.
                if (searchText.length() > 0) {
                    // isItems changes only when the reply replaces the grid, so a click on the old
                    // grid during the request reads the old grid's array.
                    if (itemsRadioButton.isChecked()) {
                        getSearchItems(searchText);
                    } else {
                        getSearchShops(searchText);
                    }
                } else
                    searchTextEditText.setError(getString(R.string.msg_enter_search_value));
            }
        });

        gridView = (GridView) findViewById(R.id.search_list_gridView);
        // The assignment inside the call keeps a reference for loadShops to reuse.
        gridView.setOnItemClickListener(onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The grid position is used directly as the array index, so after a filter,
                    // position 0 is the first filtered item, not the first search result.
                    if (isItems) {
                        JSONObject itemJsonObject = itemsJsonArray.getJSONObject(position);
                        ItemDetailsActivity.startActivity(SearchActivity.this, itemJsonObject.toString());
                    } else {
                        JSONObject shopJsonObject = shopsJsonArray.getJSONObject(position);
                        ShopDetailsActivity.startActivity(SearchActivity.this, shopJsonObject.toString());
                    }
                } catch (JSONException e) {
                    // A position with no object in the array throws here, and the tap only logs it
                    // and opens nothing.
                    e.printStackTrace();
                }
            }
        });

        // Both arrays start empty so loadItems never receives null and the first grid has zero
        // items.
        itemsJsonArray = new JSONArray();
        allItemsJsonArray = new JSONArray();
        loadItems();
    }

    /**
     * set items adapter data
     */
    private void loadItems() {
        Log.e("loadItems", "" + itemsJsonArray);
        // Set again here because a filter or item search can follow shop results; taps must index
        // itemsJsonArray from this point.
        isItems = true;
        final JSONArray shownItemsJsonArray = itemsJsonArray;
        DataPresenter.setItemsAdapter(this, gridView, itemsJsonArray, new DataPresenter.FavoriteListener() {
            @Override
            public void setFavorite(int position, JSONObject itemJsonObject) {
                try {
                    // Written into the array this grid was built from; the item object is the one
                    // allItemsJsonArray holds, so the full list keeps the new state too.
                    shownItemsJsonArray.put(position, itemJsonObject);
                } catch (JSONException e) {
                }
            }
        });
    }

    /**
     * match items
     *
     * @param searchText text entered by user
     */
    private void getSearchItems(String searchText) {
        // Each reply replaces both item arrays, redraws the grid and registers a new filter over
        // the fresh full list. A reply that is not valid JSON or has no "items" array is only
        // logged, and the previous grid stays.
        ServerOperations.getSearchItems(this, searchText, new ServerOperations.ResponseListener() {
            @Override
            public void done(String response) {
                try {
                    JSONObject responseJsonObject = new JSONObject(response);
                    // Both fields share the same item objects, so a favorite change shows in
                    // either list, filtered or not.
                    allItemsJsonArray = responseJsonObject.getJSONArray("items");
                    itemsJsonArray = allItemsJsonArray;
                    // The grid is drawn before the filter is attached, so results show even if the
                    // filter setup changes nothing.
                    loadItems();

                    // add filters
                    FilterManager.addFilter(SearchActivity.this, allItemsJsonArray, new FilterManager.FilterAction() {
                        @Override
                        public void filter(JSONArray filteredItemsJsonArray) {
                            // Only the shown array changes; allItemsJsonArray stays the full
                            // result, so every filter works from the whole search, not the
                            // previous subset.
                            itemsJsonArray = filteredItemsJsonArray;
                            loadItems();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * load shops into adapter data
     */
    private void loadShops() {
        // Builds a ListAdaptor with one cell per shop, each showing the title, the logo and a
        // favorite icon that toggles through the server.
        isItems = false;
        final JSONArray shownShopsJsonArray = shopsJsonArray;
        // The cell count is fixed from the array length when the adapter is built; a new shop
        // search builds a new adapter.
        gridView.setAdapter(new ListAdaptor(SearchActivity.this, shopsJsonArray.length(), R.layout.list_item_shop, new ListAdaptor.ListAdaptorListener() {
            @Override
            public void fillData(final int position, View view) {
                try {
                    final JSONObject shopJsonObject = shopsJsonArray.getJSONObject(position);
                    ((TextView) view.findViewById(R.id.list_item_shop_title_textView)).setText(ServerOperations.getValue(shopJsonObject, "title"));
                    // The logo path from the JSON is appended to SERVER_BASE; the category
                    // drawable shows while loading and on failure.
                    Picasso.with(SearchActivity.this).
                            load(ServerConstants.SERVER_BASE + ServerOperations.getValue(shopJsonObject, "logo")).
                            placeholder(R.drawable.category).error(R.drawable.category).
                            into(((ImageView) view.findViewById(R.id.list_item_shop_logo_imageView)));
                    final int shopID = ServerOperations.getIntValue(shopJsonObject, "id");
                    final int isFavorite = ServerOperations.getIntValue(shopJsonObject, "isFavorite");
                    final ImageView favImageView = (ImageView) view.findViewById(R.id.list_item_shop_fav_imageView);
                    // Only the value 1 counts as favorite; 0, a missing key or any other number
                    // shows the plain icon.
                    if (isFavorite == 1)
                        favImageView.setImageResource(R.drawable.fav_products_selected);
                    else
                        favImageView.setImageResource(R.drawable.fav_products);
                    favImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {

                            // The new state is read from the JSON object at tap time, not from
                            // isFavorite captured when the cell was filled, so taps alternate: 1
                            // sends 0, the next tap sends 1.
                            final int tempIsFavorite = ServerOperations.getIntValue(shopJsonObject, "isFavorite") == 1 ? 0 : 1;
                            ServerOperations.setFavoriteShop(SearchActivity.this, shopID, tempIsFavorite, new ServerOperations.ResponseListener() {
                                @Override
                                public void done(String response) {
                                    // The icon changes only after the server answers, so a request
                                    // that never returns leaves the old icon.
                                    if (tempIsFavorite == 1)
                                        favImageView.setImageResource(R.drawable.fav_products_selected);
                                    else
                                        favImageView.setImageResource(R.drawable.fav_products);
                                    try {
                                        // Stores the new state in the object so the next tap reads
                                        // it and sends the opposite value.
                                        shopJsonObject.put("isFavorite", tempIsFavorite);
                                        shownShopsJsonArray.put(position, shopJsonObject);
                                        Log.e("ar", shownShopsJsonArray.toString());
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
        // setItemsAdapter put its own items listener on the grid, so this screen's is set again.
        gridView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * match shops
     *
     * @param searchText text entered by user
     */
    private void getSearchShops(String searchText) {
        // The reply's "shops" array replaces any earlier one and loadShops switches the grid to
        // shops; a parse failure is only logged and the grid is unchanged.
        ServerOperations.getSearchShops(this, searchText, new ServerOperations.ResponseListener() {
            @Override
            public void done(String response) {
                try {
                    JSONObject responseJsonObject = new JSONObject(response);
                    shopsJsonArray = responseJsonObject.getJSONArray("shops");
                    loadShops();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * static goto activity method
     *
     * @param context activity context
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept before inflating so the radio listener can find the filter action later.
        this.menu = menu;
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled;

        // The filter action is handed to FilterManager.filterIconAction; all other ids go to the
        // default handling.
        switch (item.getItemId()) {
            case R.id.action_filter:
                FilterManager.filterIconAction(this);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }
}
