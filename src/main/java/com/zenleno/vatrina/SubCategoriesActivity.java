/*
 * Lists the subcategories of one category and shows a horizontal strip of featured items, all
 * taken from JSON strings in the launching intent. startActivityWithFavorite first collects the
 * category id and its children's ids and requests featured items for them. Only then does it start
 * this screen with the category, type and items extras. Tapping a subcategory or "see all" opens
 * ItemsListActivity with the chosen id or the whole id list and the same type. Tapping an item
 * opens its details.
 */
package com.zenleno.vatrina;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenleno.vatrina.tools.DataPresenter;
import com.zenleno.vatrina.tools.LanguageManager;
import com.zenleno.vatrina.tools.ListAdaptor;
import com.zenleno.vatrina.tools.ServerConstants;
import com.zenleno.vatrina.tools.ServerOperations;
import com.zenleno.vatrina.ui.HorizontalListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubCategoriesActivity extends AppCompatActivity {

    /**
     * Intent extra keys shared by startActivityWithFavorite, which writes them, and onCreate,
     * which reads them.
     */
    private static final String CATEGORY_DATA = "categoryData";
    private static final String TYPE = "type";
    private static final String ITEMS = "items";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_categories);
        LanguageManager.setAppLanguage(getApplicationContext());

        try {
            final JSONObject categoryJsonObject = new JSONObject(getIntent().getStringExtra(CATEGORY_DATA));
            // TYPE_ALL when no type was passed; it is only passed on to ItemsListActivity.
            final int type = getIntent().getIntExtra(TYPE, ServerConstants.TYPE_ALL);

            String name = ServerOperations.getValue(categoryJsonObject, "name");
            final int categoryID = ServerOperations.getIntValue(categoryJsonObject, "id");
            // The activity keeps its declared title when the category name is empty.
            if(name.length() > 0){
                setTitle(name);
            }

            // A category without a "childs" array throws here. The outer catch then skips the
            // subcategory list, the item strip and the see-all setup.
            final JSONArray childsJsonArray = categoryJsonObject.getJSONArray("childs");
            // Names are collected in the same order as childs, so a list position maps straight
            // back to childsJsonArray in the click handler below.
            String[] subCategoriesAr = new String[childsJsonArray.length()];
            for(int i = 0; i < childsJsonArray.length(); i++){
                JSONObject subCategoryJsonObject = childsJsonArray.getJSONObject(i);
                subCategoriesAr[i] = ServerOperations.getArabicValue(this, subCategoryJsonObject, "name");
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.list_item_subcategory, R.id.list_item_subcategory_textView, subCategoriesAr);
            ListView subCategoriesListView = (ListView)findViewById(R.id.subcategories_listView);
            subCategoriesListView.setAdapter(adapter);
            subCategoriesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    try {
                        int categoryID = ServerOperations.getIntValue(childsJsonArray.getJSONObject(position), "id");
                        // Opens the items of the tapped child only, identified by its own id.
                        ItemsListActivity.startActivityWithCategory(SubCategoriesActivity.this, categoryID, type);
                    } catch (JSONException e) {
                    }
                }
            });


            final JSONArray itemsJsonArray = new JSONArray(getIntent().getStringExtra(ITEMS));
            HorizontalListView itemsListView = (HorizontalListView)findViewById(R.id.subcategories_items_listview);
            itemsListView.setAdapter(new ListAdaptor(this, itemsJsonArray.length(), R.layout.list_item_product, new ListAdaptor.ListAdaptorListener() {
                @Override
                public void fillData(int position, View view) {

                    int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
                    // Each featured card is half the screen width less 80 px. For example, a 1080
                    // px screen gives 460 px cards, about two per view.
                    view.findViewById(R.id.list_item_product_root_layout).getLayoutParams().width = (screenWidth / 2) - 80;

                    try {
                        JSONObject itemJsonObject = itemsJsonArray.getJSONObject(position);
                        DataPresenter.fillItemData(SubCategoriesActivity.this, view, position, itemJsonObject, new DataPresenter.FavoriteListener() {
                            @Override
                            public void setFavorite(int position, JSONObject itemJsonObject) {
                                try {
                                    // Writes the changed item back so later binds and the details
                                    // tap see its new favorite state.
                                    itemsJsonArray.put(position, itemJsonObject);
                                }catch (JSONException ex){}
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }));

            itemsListView.registerListItemClickListener(new HorizontalListView.OnListItemClickListener() {
                @Override
                public void onClick(View v, int position) {

                    try {
                        JSONObject itemJsonObject = itemsJsonArray.getJSONObject(position);
                        ItemDetailsActivity.startActivity(SubCategoriesActivity.this, itemJsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            findViewById(R.id.subcategories_see_all_textView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds the parent id followed by each child id. For example, parent 5 with
                    // children 7 and 9 gives [5,7,9]. If childs cannot be read, the list holds
                    // only the parent id.
                    JSONArray subCategoriesJsonArray = new JSONArray();
                    subCategoriesJsonArray.put(categoryID);
                    try {
                        JSONArray childsJsonArray = categoryJsonObject.getJSONArray("childs");
                        for(int i = 0; i < childsJsonArray.length(); i++){
                            int subCategoryID = ServerOperations.getIntValue(childsJsonArray.getJSONObject(i), "id");
                            subCategoriesJsonArray.put(subCategoryID);
                        }
                    }catch (JSONException ex){}

                    // Passes the id list to ItemsListActivity as a JSON array string, together
                    // with the type from this screen's intent.
                    ItemsListActivity.startActivityWithSubCategory(SubCategoriesActivity.this, subCategoriesJsonArray.toString(), type);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same parent-plus-children id list as see-all and sends it with the featured-items
     * request. The screen starts only when the response arrives. A response that is not JSON or
     * has no "items" array opens nothing.
     */
    public static void startActivityWithFavorite(final Activity context, final JSONObject categoryJsonObject, final int type){

        final int categoryID = ServerOperations.getIntValue(categoryJsonObject, "id");
        JSONArray subCategoriesJsonArray = new JSONArray();
        subCategoriesJsonArray.put(categoryID);
        try {
            JSONArray childsJsonArray = categoryJsonObject.getJSONArray("childs");
            for(int i = 0; i < childsJsonArray.length(); i++){
                int subCategoryID = ServerOperations.getIntValue(childsJsonArray.getJSONObject(i), "id");
                subCategoriesJsonArray.put(subCategoryID);
            }
        }catch (JSONException ex){}

        ServerOperations.getSubCategoriesFeaturedItems(context, subCategoriesJsonArray.toString(), new ServerOperations.ResponseListener() {
            @Override
            public void done(String response) {

                try {
                    JSONArray itemsJsonArray = new JSONObject(response).getJSONArray("items");
                    Intent intent = new Intent(context, SubCategoriesActivity.class);
                    // The whole category object is passed, so onCreate can rebuild the subcategory
                    // list and the see-all ids without another request.
                    intent.putExtra(CATEGORY_DATA, categoryJsonObject.toString());
                    intent.putExtra(TYPE, type);
                    intent.putExtra(ITEMS, itemsJsonArray.toString());
                    context.startActivity(intent);
                }catch (JSONException ex){}
            }
        });
    }
}
