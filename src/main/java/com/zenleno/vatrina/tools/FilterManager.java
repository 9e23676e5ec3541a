/*
 * Filters a product JSON array by price range and category, driven by a RangeSeekBar and a Spinner
 * in the activity's layout. addFilter scans the items once to find the highest price and the
 * distinct category names, then configures both controls. Each control change stores its value in
 * static fields and calls filter, which rebuilds the matching subset and hands it to the
 * FilterAction. Because the state is static, only one filter can be active at a time, and a new
 * addFilter call resets it.
 */
package com.zenleno.vatrina.tools;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.zenleno.vatrina.R;

import java.util.ArrayList;

import org.florescu.android.rangeseekbar.RangeSeekBar;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterManager {

    public interface FilterAction {
        void filter(JSONArray jsonArray);
    }

    /**
     * Inclusive price bounds. The minimum starts at 0 and the maximum at the highest item price.
     */
    private static int filterMinPrice;
    private static int filterMaxPrice;

    /**
     * Position 0 is the "All" entry; the name is compared only when the position is non-zero.
     */
    private static int filterCategoryPosition;
    private static String filterCategoryName;


    public static void addFilter(final Activity activity, final JSONArray allItemsJsonArray, final FilterAction filterAction) {

        // The maximum grows from 0 during the scan, so if no item has a positive price the range
        // is 0 to 0.
        filterMinPrice = 0;
        filterMaxPrice = 0;
        filterCategoryPosition = 0;

        final ArrayList<String> filterCategories = new ArrayList<>();
        // The "All" entry goes first so that its position, 0, means no category filtering.
        filterCategories.add(activity.getString(R.string.label_all));


        for (int i = 0; i < allItemsJsonArray.length(); i++) {
            try {
                JSONObject itemJsonObject = allItemsJsonArray.getJSONObject(i);
                int price = ServerOperations.getIntValue(itemJsonObject, "price");

                String categoryName = ServerOperations.getArabicValue(activity, itemJsonObject, "categoryName");
                String category2Name = ServerOperations.getArabicValue(activity, itemJsonObject, "category2Name");

                if (price > filterMaxPrice)
                    filterMaxPrice = price;

                // Skips empty names, the literal text "null" and duplicates, keeping names in
                // first-seen order.
                if (categoryName.length() > 0 && !categoryName.equals("null") && !filterCategories.contains(categoryName))
                    filterCategories.add(categoryName);
                if (category2Name.length() > 0 && !category2Name.equals("null") && !filterCategories.contains(category2Name))
                    filterCategories.add(category2Name);
            } catch (JSONException e) {
            }
        }

        Log.e("FilterCategories", filterCategories.toString());

        RangeSeekBar rangeSeekBar = (RangeSeekBar) activity.findViewById(R.id.filter_price_RangeSeekBar);
        rangeSeekBar.setRangeValues(filterMinPrice, filterMaxPrice);
        rangeSeekBar.setTextAboveThumbsColorResource(R.color.colorPrimary);

        rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {
                Log.e("Price", minValue + " - " + maxValue);
                // Seek bar values arrive as Object and are converted to int through their string
                // form.
                filterMinPrice = Integer.parseInt(minValue.toString());
                filterMaxPrice = Integer.parseInt(maxValue.toString());

                filter(activity, allItemsJsonArray, filterAction);
            }
        });


        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, filterCategories) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                if (LanguageManager.getLanguage(activity).equals("ar")) {
                }

                return v;
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner filterSpinner = ((Spinner) activity.findViewById(R.id.filter_category_spinner));
        filterSpinner.setAdapter(adapter);
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Stores both the position and the name, since filter tests the position for "All"
                // and the name for a match.
                filterCategoryPosition = position;
                filterCategoryName = filterCategories.get(position);
                filter(activity, allItemsJsonArray, filterAction);
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
    }

    private static void filter(Context context, JSONArray allItemsJsonArray, FilterAction filterAction) {
        JSONArray itemsJsonArray = new JSONArray();

        for (int i = 0; i < allItemsJsonArray.length(); i++) {
            try {
                JSONObject itemJsonObject = allItemsJsonArray.getJSONObject(i);
                int price = ServerOperations.getIntValue(itemJsonObject, "price");

                String categoryName = ServerOperations.getArabicValue(context, itemJsonObject, "categoryName");
                String category2Name = ServerOperations.getArabicValue(context, itemJsonObject, "category2Name");


                // Both price bounds are inclusive, and an item passes the category test if either
                // of its category fields matches.
                if (price >= filterMinPrice
                        && price <= filterMaxPrice
                        && (filterCategoryPosition == 0 || categoryName.equals(filterCategoryName) || category2Name.equals(filterCategoryName)))
                    itemsJsonArray.put(itemJsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }




        // The callback runs even when nothing matches, receiving an empty array.
        filterAction.filter(itemsJsonArray);
    }

    /**
     * Toggles the filter panel. Any state other than VISIBLE, including INVISIBLE, becomes
     * VISIBLE.
     */
    public static void filterIconAction(Activity activity) {
        View filterLayout = activity.findViewById(R.id.filter_layout);
        if (filterLayout.getVisibility() == View.VISIBLE)
            filterLayout.setVisibility(View.GONE);
        else
            filterLayout.setVisibility(View.VISIBLE);
    }
}
