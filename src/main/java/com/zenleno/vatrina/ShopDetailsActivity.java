/*
 * Shows one shop passed in as a JSON string under the RESPONSE extra: title, description, address,
 * logo, phone and link actions, a favorite toggle and a grid of the shop's items from the server.
 * onCreate parses the extra, fills the header, then requests the items and records a visit. The
 * items reply sets the full and shown item arrays, draws the grid and hooks FilterManager, whose
 * callback replaces only the shown array and redraws. An exception anywhere in onCreate's setup is
 * logged and skips the remaining steps, including the items request.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenleno.vatrina.tools.DataPresenter;
import com.zenleno.vatrina.tools.DialogManager;
import com.zenleno.vatrina.tools.FilterManager;
import com.zenleno.vatrina.tools.LanguageManager;
import com.zenleno.vatrina.tools.ServerConstants;
import com.zenleno.vatrina.tools.ServerOperations;
import com.zenleno.vatrina.tools.UtilityManager;
import com.zenleno.vatrina.ui.CircleTransform;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * this screen used for show shop details
 */
public class ShopDetailsActivity extends AppCompatActivity {

    /**
     * Read from the shop's "id" before getShopItems, addShopVisit and the favorite request use it.
     */
    private int shopID;
    /**
     * A filter callback can point this at a subset; taps and favorite callbacks index whatever
     * array it holds at that moment.
     */
    private JSONArray itemsJsonArray;  // JSON array for shown items
    private JSONArray allItemsJsonArray;  // JSON array for all items
    public static final String RESPONSE = "response";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shop_details);

        LanguageManager.setAppLanguage(getApplicationContext());

        try {
            // A malformed extra throws here, and the catch at the end of onCreate logs it with
            // every view left as the layout defines it.
            final JSONObject shopJsonObject = new JSONObject(getIntent().getStringExtra(RESPONSE));
            String shopTitle = ServerOperations.getValue(shopJsonObject, "title");

            ((TextView) findViewById(R.id.shop_details_title_textView)).setText(shopTitle);
            ((TextView) findViewById(R.id.shop_details_about_textView)).append(" " + shopTitle);
            ((TextView) findViewById(R.id.shop_details_desc_textView)).setText(ServerOperations.getArabicValue(this, shopJsonObject, "details"));
            ((TextView) findViewById(R.id.shop_details_address_textView)).setText(ServerOperations.getArabicValue(this, shopJsonObject, "location"));

            // The phone and the link are read from the object at tap time, not when the screen
            // opens.
            findViewById(R.id.shop_details_phone_textView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String phone = ServerOperations.getValue(shopJsonObject, "phone");
                    UtilityManager.openDialer(ShopDetailsActivity.this, phone);
                }
            });
            findViewById(R.id.shop_details_link_textView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String link = ServerOperations.getValue(shopJsonObject, "link");
                    UtilityManager.openBrowser(ShopDetailsActivity.this, link);
                }
            });

            shopID = ServerOperations.getIntValue(shopJsonObject, "id");
            ImageView logoImageView = (ImageView) findViewById(R.id.shop_details_logo_imageView);
            // Built once so Picasso and the enlarged-image dialog use the same URL.
            final String logoUrl = ServerConstants.SERVER_BASE + ServerOperations.getValue(shopJsonObject, "logo");
            // The logo is cropped to a circle; the launcher icon shows while loading and on
            // failure.
            Picasso.with(this).
                    load(logoUrl).transform(new CircleTransform()).
                    placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).
                    into(logoImageView);

            logoImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogManager.showImageDialog(ShopDetailsActivity.this, logoUrl);
                }
            });

            final int isFavorite = ServerOperations.getIntValue(shopJsonObject, "isFavorite");
            final ImageView favImageView = (ImageView) findViewById(R.id.shop_details_fav_imageView);
            // Only 1 counts as favorite; any other value shows the plain icon.
            if (isFavorite == 1)
                favImageView.setImageResource(R.drawable.fav_products_selected);
            else
                favImageView.setImageResource(R.drawable.fav_products);
            favImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Read from the object at each tap, so taps alternate: state 1 sends 0, the
                    // next tap sends 1.
                    final int tempIsFavorite = ServerOperations.getIntValue(shopJsonObject, "isFavorite") == 1 ? 0 : 1;
                    ServerOperations.setFavoriteShop(ShopDetailsActivity.this, shopID, tempIsFavorite, new ServerOperations.ResponseListener() {
                        @Override
                        public void done(String response) {
                            if (tempIsFavorite == 1)
                                favImageView.setImageResource(R.drawable.fav_products_selected);
                            else
                                favImageView.setImageResource(R.drawable.fav_products);
                            try {
                                // Saving the new state here is what lets the next tap send the
                                // opposite value.
                                shopJsonObject.put("isFavorite", tempIsFavorite);
                            } catch (JSONException e) {
                            }
                        }
                    });
                }
            });

            // Called after shopID is set, since the request uses it.
            getShopItems();

            // Records the visit; the reply is ignored.
            ServerOperations.addShopVisit(ShopDetailsActivity.this, shopID, new ServerOperations.ResponseListener() {
                @Override
                public void done(String response) {
                }
            });
        } catch (Exception e) {
            Log.e("itemDetails", e.toString());
        }
    }

    /**
     * load all items of current shop
     */
    private void getShopItems() {
        ServerOperations.getShopItems(this, shopID, new ServerOperations.ResponseListener() {
            @Override
            public void done(String response) {
                // Hidden before parsing, so a reply that fails to parse still removes the progress
                // bar.
                findViewById(R.id.shop_details_items_progressBar).setVisibility(View.GONE);
                try {
                    JSONObject responseJsonObject = new JSONObject(response);
                    // Both fields start as the full list; only the filter callback later narrows
                    // itemsJsonArray.
                    allItemsJsonArray = responseJsonObject.getJSONArray("items");
                    itemsJsonArray = responseJsonObject.getJSONArray("items");
                    loadItems();

                    // add filters
                    FilterManager.addFilter(ShopDetailsActivity.this, allItemsJsonArray, new FilterManager.FilterAction() {
                        @Override
                        public void filter(JSONArray filteredItemsJsonArray) {
                            // Filters always start from allItemsJsonArray, so one filter's subset
                            // never limits the next.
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
     * set items adapter data
     */
    private void loadItems() {
        // Each call replaces the grid's adapter and tap listener, so a filtered redraw fully
        // replaces the previous one.
        GridView itemsGridView = (GridView) findViewById(R.id.shop_details_items_list_gridView);
        DataPresenter.setItemsAdapter(this, itemsGridView, itemsJsonArray, new DataPresenter.FavoriteListener() {
            @Override
            public void setFavorite(int position, JSONObject itemJsonObject) {
                try {
                    itemsJsonArray.put(position, itemJsonObject);
                } catch (JSONException e) {
                }
            }
        });
        itemsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The position indexes the shown array, so after a filter it refers to the
                    // filtered list.
                    JSONObject itemJsonObject = itemsJsonArray.getJSONObject(position);
                    ItemDetailsActivity.startActivity(ShopDetailsActivity.this, itemJsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.shop_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled;

        switch (item.getItemId()) {
            // The filter icon is handled by FilterManager.filterIconAction; other ids go to the
            // default handling.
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

    /**
     * static goto activity method
     *
     * @param context      activity context
     * @param responseJson shop data in JSON
     */
    public static void startActivity(Context context, String responseJson) {
        // The shop JSON travels as a string under RESPONSE and is parsed again in onCreate.
        Intent intent = new Intent(context, ShopDetailsActivity.class);
        intent.putExtra(RESPONSE, responseJson);
        context.startActivity(intent);
    }
}
