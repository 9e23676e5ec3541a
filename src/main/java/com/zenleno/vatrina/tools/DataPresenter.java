/*
 * Renders product and shop JSON records into list cells and pages a product grid. setItemsAdapter
 * turns the JSON array into a list and makes sure a page-button footer follows the grid. It builds
 * one numbered button per 30-item page and calls loadList to bind an ArrayAdapter for the chosen
 * page. highlightPageButton restyles the buttons kept in the static buttonsAr, so only the buttons
 * from the latest setItemsAdapter call are tracked. The fillItemData overloads and fillShopData
 * bind one record into an existing view. A favorite toggle asks the server to flip the flag; only
 * on its response does it update the icon, write the new flag into the same JSONObject and, for
 * items, notify the FavoriteListener.
 */
package com.zenleno.vatrina.tools;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenleno.vatrina.ItemDetailsActivity;
import com.zenleno.vatrina.R;
import com.zenleno.vatrina.viewholders.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataPresenter {

    /**
     * Receives a record after a successful favorite toggle, with its position. From the paged
     * grid, that position is the index in the full list, not within the page.
     */
    public interface FavoriteListener {
        void setFavorite(int position, JSONObject jsonObject);
    }

    /**
     * Page size. Both the number of page buttons and each page's slice are derived from it.
     */
    private static final int NUM_ITEMS_PAGE = 30;

    /**
     * Holds the buttons of the most recently built footer. It is replaced on every setItemsAdapter
     * call and read by highlightPageButton.
     */
    private static Button[] buttonsAr;

    public static void setItemsAdapter(final Activity activity, final GridView itemsGridView, JSONArray itemsJsonArray, final FavoriteListener favoriteListener) {
        final List<JSONObject> allItemsArrayList = getListFromJson(itemsJsonArray);

        int totalItemsCount = allItemsArrayList.size();


        // The footer is taken as the last child of the grid's parent, so a repeated call finds the
        // footer added earlier instead of appending another one.
        ViewGroup footerViewGroup = (ViewGroup) itemsGridView.getParent();
        View footerView = footerViewGroup.getChildAt(footerViewGroup.getChildCount() - 1);


        // This is an exact class comparison. A footer is inflated and appended only when the last
        // child is not a plain HorizontalScrollView.
        if (footerView.getClass() != HorizontalScrollView.class) {
            footerView = ((LayoutInflater) activity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.layout_items_list_footer, null, false);

            footerViewGroup.addView(footerView);
        }


        // Rounds the page count up. For example, 65 items gives 65 / 30 = 2, plus 1 for the
        // remainder of 5, so 3 pages covering items 0-29, 30-59 and 60-64. 60 items gives exactly
        // 2 pages, and zero items gives 0.
        int val = totalItemsCount % NUM_ITEMS_PAGE;
        val = val == 0 ? 0 : 1;

        final int noOfButtons = totalItemsCount / NUM_ITEMS_PAGE
                + val;


        Log.e("count", totalItemsCount + " - " + noOfButtons);

        LinearLayout buttonsLayout = (LinearLayout) footerView.findViewById(R.id.btnLay);
        buttonsAr = new Button[noOfButtons];

        // Clears buttons from a previous call before any are added, so with one page or none the
        // footer ends up empty.
        buttonsLayout.removeAllViews();

        // With a single page no buttons are created, and buttonsAr holds only nulls.
        // highlightPageButton is reached only from inside this branch.
        if (noOfButtons > 1) {
            for (int i = 0; i < noOfButtons; i++) {
                buttonsAr[i] = new Button(activity);
                buttonsAr[i].setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
                buttonsAr[i].setText("" + (i + 1));

                int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
                // Buttons are square, a ninth of the screen width each, e.g. 120 px on a 1080 px
                // wide screen.
                int buttonWidth = screenWidth / 9;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(buttonWidth, buttonWidth);


                buttonsLayout.addView(buttonsAr[i], layoutParams);

                // Copies the loop counter so each click listener captures its own page index.
                final int index = i;
                buttonsAr[index].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadList(activity, itemsGridView, index, allItemsArrayList, favoriteListener);

                        highlightPageButton(activity, index, noOfButtons);
                    }
                });

            }
            // The first page starts highlighted, matching the loadList call for page 0 below.
            highlightPageButton(activity, 0, noOfButtons);
        }

        // Page 0 is always shown, even when no page buttons exist.
        loadList(activity, itemsGridView, 0, allItemsArrayList, favoriteListener);
    }

    /**
     * Copies the slice for page number into a fresh list, binds it through an anonymous
     * ArrayAdapter, and installs a click handler that opens the details screen for the tapped
     * record.
     */
    private static void loadList(final Activity activity, final GridView listView, int number, List<JSONObject> allItemsArrayList, final FavoriteListener favoriteListener) {
        final List<JSONObject> currentPageItemsList = new ArrayList<>();

        // With 65 items, page 2 starts at 60 and the size check stops after 64, so the last page
        // can be short. A start index past the end yields an empty page.
        int start = number * NUM_ITEMS_PAGE;
        for (int i = start; i < (start + NUM_ITEMS_PAGE) && i < allItemsArrayList.size(); i++) {
            currentPageItemsList.add(allItemsArrayList.get(i));
        }

        ArrayAdapter<JSONObject> itemsAdapter = new ArrayAdapter<JSONObject>(activity,
                R.layout.list_item_product,
                currentPageItemsList) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                final JSONObject itemJsonObject = getItem(position);

                ViewHolder viewHolder;
                // New cells are inflated, and their child views are cached in a ViewHolder stored
                // as the view's tag. Recycled cells reuse the cached views, so every field below
                // must be set on each call to overwrite the previous record's content.
                if (convertView == null) {
                    viewHolder = new ViewHolder();

                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_product, parent, false);


                    int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
                    // Sizes the cell to about half the screen minus margins: on a 1080 px screen,
                    // 540 - 20 - 20 = 500 px.
                    convertView.findViewById(R.id.list_item_product_root_layout).getLayoutParams().width = screenWidth / 2 - 20 - screenWidth / 54;

                    viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.list_item_product_title_textView);

                    viewHolder.priceTextView = (TextView) convertView.findViewById(R.id.list_item_product_price_textView);

                    viewHolder.shopTextView = (TextView) convertView.findViewById(R.id.list_item_product_shop_textView);

                    viewHolder.discountTextView = (TextView) convertView.findViewById(R.id.list_item_product_discount_textView);
                    viewHolder.discountView = convertView.findViewById(R.id.list_item_product_discount_layout);

                    viewHolder.logoImageView = (ImageView) convertView.findViewById(R.id.list_item_product_logo_imageView);
                    viewHolder.favImageView = (ImageView) convertView.findViewById(R.id.list_item_product_fav_imageView);

                    viewHolder.visitsTextView = (TextView) convertView.findViewById(R.id.list_item_product_visits_textView);
                    viewHolder.visitsLayout = convertView.findViewById(R.id.list_item_product_visits_layout);

                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                viewHolder.titleTextView.setText(ServerOperations.getArabicValue(activity, itemJsonObject, "title"));
                viewHolder.priceTextView.setText(ServerOperations.getValue(itemJsonObject, "price") + " " + activity.getString(R.string.label_currency));
                viewHolder.shopTextView.setText(ServerOperations.getValue(itemJsonObject, "shopTitle"));

                int discount = ServerOperations.getIntValue(itemJsonObject, "discount");
                // The discount badge is hidden when the discount is zero or negative.
                if (discount > 0) {
                    viewHolder.discountView.setVisibility(View.VISIBLE);
                    viewHolder.discountTextView.setText(discount + activity.getString(R.string.msg_discount_text));
                } else {
                    viewHolder.discountView.setVisibility(View.GONE);
                }

                // The record's logo path is appended to the server base URL. The category drawable
                // shows while loading and on failure, and Glide caches every variant on disk.
                Glide.with(activity)
                        .load(ServerConstants.SERVER_BASE + ServerOperations.getValue(itemJsonObject, "logo"))
                        .asBitmap()
                        .placeholder(R.drawable.category)
                        .error(R.drawable.category)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(viewHolder.logoImageView);


                final int itemID = ServerOperations.getIntValue(itemJsonObject, "id");
                int isFavorite = ServerOperations.getIntValue(itemJsonObject, "isFavorite");
                // Only a flag of exactly 1 counts as favorite.
                if (isFavorite == 1) {
                    viewHolder.favImageView.setImageResource(R.drawable.fav_products_selected);
                } else {
                    viewHolder.favImageView.setImageResource(R.drawable.fav_products);
                }
                // A new listener replaces the one left on a recycled cell, so the click always
                // acts on this position's record.
                viewHolder.favImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Reads the flag from the record at click time, not the value captured at
                        // bind time. Because a successful toggle writes the new flag back, the
                        // next click flips it again.
                        int tempIsFavorite = ServerOperations.getIntValue(itemJsonObject, "isFavorite") == 1 ? 0 : 1;

                        ServerOperations.setFavoriteItem(activity, itemID, tempIsFavorite, new ServerOperations.ResponseListener() {
                            @Override
                            public void done(String response) {
                                // The icon changes only inside the server response callback. Until
                                // that callback runs, the cell shows the old state.
                                ImageView favImageView = (ImageView) v;
                                if (tempIsFavorite == 1)
                                    favImageView.setImageResource(R.drawable.fav_products_selected);
                                else
                                    favImageView.setImageResource(R.drawable.fav_products);

                                try {
                                    itemJsonObject.put("isFavorite", tempIsFavorite);

                                    // start + position converts a page position to the full-list
                                    // index; for example, page 1, position 5 reports 35.
                                    favoriteListener.setFavorite(start + position, itemJsonObject);
                                } catch (JSONException e) {
                                }
                            }
                        });
                    }
                });

                int visits = ServerOperations.getIntValue(itemJsonObject, "visits");
                int minVisits = ServerOperations.getIntValue(itemJsonObject, "minVisits");
                // The visit count appears only once it reaches the record's minVisits threshold.
                if (visits >= minVisits) {
                    viewHolder.visitsLayout.setVisibility(View.VISIBLE);
                    viewHolder.visitsTextView.setText(visits + "");
                } else {
                    viewHolder.visitsLayout.setVisibility(View.GONE);
                }

                return convertView;
            }


            // Per-cell cache of child views, created once per inflated cell and kept in its tag.
            class ViewHolder {
                TextView titleTextView;
                TextView priceTextView;

                TextView shopTextView;

                View discountView;
                TextView discountTextView;

                ImageView logoImageView;

                ImageView favImageView;

                TextView visitsTextView;
                View visitsLayout;
            }
        };
        listView.setAdapter(itemsAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is relative to the current page's list, not the full list.
                JSONObject itemJsonObject = currentPageItemsList.get(position);
                ItemDetailsActivity.startActivity(activity, itemJsonObject.toString());
            }
        });
    }


    /**
     * Gives the button at index the selected style (primary background, white text) and the others
     * a transparent background with black text. index and noOfButtons must fit the buttonsAr built
     * by the latest setItemsAdapter call.
     */
    private static void highlightPageButton(Context context, int index, int noOfButtons) {
        for (int i = 0; i < noOfButtons; i++) {
            if (i == index) {

                buttonsAr[index].setBackgroundDrawable(context.getResources().getDrawable(R.color.colorPrimary));
                buttonsAr[i].setTextColor(context.getResources().getColor(R.color.colorWhite));
            } else {
                buttonsAr[i].setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                buttonsAr[i].setTextColor(context.getResources().getColor(R.color.colorBlack));
            }
        }
    }

    /**
     * Binds an item record into a cell with the same rules as the paged grid, but looks up the
     * child views on every call. The visits views are left untouched, and position is passed to
     * the listener unchanged.
     */
    public static void fillItemData(final Context context, View convertView, final int position, final JSONObject itemJsonObject, final FavoriteListener favoriteListener) {
        final TextView titleTextView = (TextView) convertView.findViewById(R.id.list_item_product_title_textView);

        final TextView priceTextView = (TextView) convertView.findViewById(R.id.list_item_product_price_textView);

        final TextView shopTextView = (TextView) convertView.findViewById(R.id.list_item_product_shop_textView);

        final ImageView logoImageView = (ImageView) convertView.findViewById(R.id.list_item_product_logo_imageView);
        final ImageView favImageView = (ImageView) convertView.findViewById(R.id.list_item_product_fav_imageView);


        titleTextView.setText(ServerOperations.getArabicValue(context, itemJsonObject, "title"));
        priceTextView.setText(ServerOperations.getValue(itemJsonObject, "price") + " " + context.getString(R.string.label_currency));
        shopTextView.setText(ServerOperations.getValue(itemJsonObject, "shopTitle"));

        int discount = ServerOperations.getIntValue(itemJsonObject, "discount");
        if (discount > 0) {
            convertView.findViewById(R.id.list_item_product_discount_layout).setVisibility(View.VISIBLE);
            ((TextView) convertView.findViewById(R.id.list_item_product_discount_textView)).setText(discount + context.getString(R.string.msg_discount_text));
        } else {
            convertView.findViewById(R.id.list_item_product_discount_layout).setVisibility(View.GONE);
        }


        Glide.with(context)
                .load(ServerConstants.SERVER_BASE + ServerOperations.getValue(itemJsonObject, "logo"))
                .asBitmap()
                .placeholder(R.drawable.category)
                .error(R.drawable.category)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(logoImageView);


        final int itemID = ServerOperations.getIntValue(itemJsonObject, "id");
        int isFavorite = ServerOperations.getIntValue(itemJsonObject, "isFavorite");
        if (isFavorite == 1) {
            favImageView.setImageResource(R.drawable.fav_products_selected);
        } else {
            favImageView.setImageResource(R.drawable.fav_products);
        }
        favImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                int tempIsFavorite = ServerOperations.getIntValue(itemJsonObject, "isFavorite") == 1 ? 0 : 1;

                ServerOperations.setFavoriteItem(context, itemID, tempIsFavorite, new ServerOperations.ResponseListener() {
                    @Override
                    public void done(String response) {
                        ImageView favImageView = (ImageView) v;
                        if (tempIsFavorite == 1)
                            favImageView.setImageResource(R.drawable.fav_products_selected);
                        else
                            favImageView.setImageResource(R.drawable.fav_products);

                        try {
                            itemJsonObject.put("isFavorite", tempIsFavorite);

                            favoriteListener.setFavorite(position, itemJsonObject);
                        } catch (JSONException e) {
                        }
                    }
                });
            }
        });
    }

    /**
     * Same binding as the View overload, taking the child views from an ItemViewHolder instead of
     * looking them up.
     */
    public static void fillItemData(final Context context, ItemViewHolder itemViewHolder, final int position, final JSONObject itemJsonObject, final FavoriteListener favoriteListener) {
        itemViewHolder.getListItemProductTitleTextView().setText(ServerOperations.getArabicValue(context, itemJsonObject, "title"));
        itemViewHolder.getListItemProductPriceTextView().setText(ServerOperations.getValue(itemJsonObject, "price") + " " + context.getString(R.string.label_currency));
        itemViewHolder.getListItemProductShopTextView().setText(ServerOperations.getValue(itemJsonObject, "shopTitle"));

        int discount = ServerOperations.getIntValue(itemJsonObject, "discount");
        if (discount > 0) {
            itemViewHolder.getListItemProductDiscountLayout().setVisibility(View.VISIBLE);
            itemViewHolder.getListItemProductDiscountTextView().setText(discount + context.getString(R.string.msg_discount_text));
        } else {
            itemViewHolder.getListItemProductDiscountLayout().setVisibility(View.GONE);
        }

        Glide.with(context)
                .load(ServerConstants.SERVER_BASE + ServerOperations.getValue(itemJsonObject, "logo"))
                .asBitmap()
                .placeholder(R.drawable.category)
                .error(R.drawable.category)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(itemViewHolder.getListItemProductLogoImageView());


        final int itemID = ServerOperations.getIntValue(itemJsonObject, "id");
        int isFavorite = ServerOperations.getIntValue(itemJsonObject, "isFavorite");
        ImageView favImageView = itemViewHolder.getListItemProductFavImageView();
        if (isFavorite == 1) {
            favImageView.setImageResource(R.drawable.fav_products_selected);
        } else {
            favImageView.setImageResource(R.drawable.fav_products);
        }
        favImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                int tempIsFavorite = ServerOperations.getIntValue(itemJsonObject, "isFavorite") == 1 ? 0 : 1;

                ServerOperations.setFavoriteItem(context, itemID, tempIsFavorite, new ServerOperations.ResponseListener() {
                    @Override
                    public void done(String response) {
                        ImageView favImageView = (ImageView) v;
                        if (tempIsFavorite == 1)
                            favImageView.setImageResource(R.drawable.fav_products_selected);
                        else
                            favImageView.setImageResource(R.drawable.fav_products);

                        try {
                            itemJsonObject.put("isFavorite", tempIsFavorite);

                            favoriteListener.setFavorite(position, itemJsonObject);
                        } catch (JSONException e) {
                        }
                    }
                });
            }
        });
    }


    /**
     * Binds a shop or category record into a cell. type selects which count label is shown, and
     * the same label is later handed to the share action.
     */
    public static void fillShopData(final Context context, final JSONObject categoryJsonObject, View convertView, int type) {
        String name = ServerOperations.getArabicValue(context, categoryJsonObject, "name");
        String itemsCount;
        // A type other than products or services shows both counts combined.
        if (type == ServerConstants.TYPE_PRODUCTS)
            itemsCount = ServerOperations.getValue(categoryJsonObject, "productsCount") + " " + context.getString(R.string.label_product);
        else if (type == ServerConstants.TYPE_SERVICES)
            itemsCount = ServerOperations.getValue(categoryJsonObject, "servicesCount") + " " + context.getString(R.string.label_service);
        else
            itemsCount = ServerOperations.getIntValue(categoryJsonObject, "servicesCount")
                    + ServerOperations.getIntValue(categoryJsonObject, "productsCount")
                    + " " + context.getString(R.string.label_items);

        String logoUrl = ServerOperations.getValue(categoryJsonObject, "logo");


        final TextView nameTextView = (TextView) convertView.findViewById(R.id.list_item_category_name_textView);
        final TextView itemsCountTextView = (TextView) convertView.findViewById(R.id.list_item_category_items_no_textView);

        final ImageView logoImageView = (ImageView) convertView.findViewById(R.id.list_item_category_logo_imageView);


        nameTextView.setText(name);
        itemsCountTextView.setText(itemsCount);

        Glide.with(context).load(ServerConstants.SERVER_BASE + logoUrl)
                .asBitmap()
                .placeholder(R.drawable.category)
                .error(R.drawable.category)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(logoImageView);

        final int categoryID = ServerOperations.getIntValue(categoryJsonObject, "id");
        int isFavorite = ServerOperations.getIntValue(categoryJsonObject, "isFavorite");
        final ImageView favImageView = (ImageView) convertView.findViewById(R.id.list_item_category_fav_imageView);
        if (isFavorite == 1) {
            favImageView.setImageResource(R.drawable.fav_products_selected);
        } else {
            // The unselected icon here is nav_fav, whereas item cells use fav_products.
            favImageView.setImageResource(R.drawable.nav_fav);
        }
        favImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                int tempIsFavorite = ServerOperations.getIntValue(categoryJsonObject, "isFavorite") == 1 ? 0 : 1;

                // On a successful response, only the icon and the record's flag are updated; no
                // listener is notified for categories.
                ServerOperations.setFavoriteCategory(context, categoryID, tempIsFavorite, new ServerOperations.ResponseListener() {
                    @Override
                    public void done(String response) {
                        ImageView favImageView = (ImageView) v;
                        if (tempIsFavorite == 1)
                            favImageView.setImageResource(R.drawable.fav_products_selected);
                        else
                            favImageView.setImageResource(R.drawable.nav_fav);

                        try {
                            categoryJsonObject.put("isFavorite", tempIsFavorite);
                        } catch (JSONException e) {
                        }
                    }
                });
            }
        });

        convertView.findViewById(R.id.list_item_category_share_imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the record along with the same count label shown in the cell.
                ShareManager.shareCategory(context, categoryJsonObject, itemsCount);
            }
        });
    }

    /**
     * Collects the array's objects in order. Entries that are not JSONObjects are skipped, so the
     * list can be shorter than the array and later positions shift.
     */
    private static List<JSONObject> getListFromJson(JSONArray jsonArray) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                list.add(jsonArray.getJSONObject(i));
            } catch (JSONException e) {
            }
        }
        return list;
    }
}
