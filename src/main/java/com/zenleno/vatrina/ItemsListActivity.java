/*
 * Shows a grid of items from a JSON array passed in the intent, with live title search and a
 * filter. allItemsJsonArray keeps the full list, and itemsJsonArray holds what the grid currently
 * shows. Search and the FilterManager callback replace itemsJsonArray and call loadList, which
 * rebuilds the grid adapter through DataPresenter. The static launchers fetch favorite, category
 * or subcategory items through ServerOperations, take the "items" array from the reply and start
 * this activity with it. The category and subcategory launchers show a dialog instead when the
 * array is empty.
 */
package com.zenleno.vatrina;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;

import com.zenleno.vatrina.tools.DataPresenter;
import com.zenleno.vatrina.tools.DialogManager;
import com.zenleno.vatrina.tools.FilterManager;
import com.zenleno.vatrina.tools.LanguageManager;
import com.zenleno.vatrina.tools.ServerOperations;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemsListActivity extends AppCompatActivity {
    public final static String RESPONSE = "response";
    /**
     * itemsJsonArray is the list shown in the grid; allItemsJsonArray is the full list that search
     * and filtering always start from.
     */
    private JSONArray itemsJsonArray, allItemsJsonArray;
    private GridView itemsGridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_items_list);
        LanguageManager.setAppLanguage(getApplicationContext());

        itemsGridView=(GridView)findViewById(R.id.items_list_gridView);
        try {
            itemsJsonArray=new JSONArray(getIntent().getStringExtra(RESPONSE));
            // A second parse of the same text gives a separate array with equal contents, so the
            // shown list and the full list start as distinct objects.
            allItemsJsonArray=new JSONArray(getIntent().getStringExtra(RESPONSE));
            loadList();
        } catch (JSONException e) {
            Log.e("items", "" + e);
        }
        // The filter is given the full list, so a filter result replaces any search result instead
        // of narrowing it, and the grid is rebuilt with it.
        FilterManager.addFilter(this, allItemsJsonArray, new FilterManager.FilterAction() {
            @Override
            public void filter(JSONArray filteredItemsJsonArray) {
                itemsJsonArray=filteredItemsJsonArray;
                loadList();
            }
        });
    }
    private void search(String searchText){
        // Empty text shows the full list by reference, so favorite changes made in that state are
        // written into allItemsJsonArray itself.
        if(searchText.length()==0)
            itemsJsonArray=allItemsJsonArray;
        else {
            itemsJsonArray = new JSONArray();
            for (int i = 0; i < allItemsJsonArray.length(); i++) {
                try {
                    JSONObject itemJsonObject = allItemsJsonArray.getJSONObject(i);
                    String title = ServerOperations.getArabicValue(this, itemJsonObject, "title");
                    // A case-insensitive substring match on the title, e.g. "sh" matches "Red
                    // Shoes".
                    if (title.toLowerCase().contains(searchText.toLowerCase())) {
                        itemsJsonArray.put(itemJsonObject);
                    }
                } catch (JSONException e) {
                    // An entry that is not a JSON object is skipped, and the loop goes on.
                    e.printStackTrace();
                }
            }
        }
        loadList();
    }

    private void loadList(){
        // Search and filter assign new arrays to itemsJsonArray, so capturing it here ties the
        // favorite callback to the array this particular grid was built from.
        final JSONArray shownItemsJsonArray = itemsJsonArray;
        DataPresenter.setItemsAdapter(this, itemsGridView, itemsJsonArray, new DataPresenter.FavoriteListener() {
            @Override
            public void setFavorite(int position, JSONObject itemJsonObject) {
                try {
                    // Writes the updated item back at its position in the array this grid was
                    // built from, so later rebuilds of the adapter keep the new favorite state.
                    shownItemsJsonArray.put(position,itemJsonObject);
                } catch (JSONException e) {
                }
            }
        });
    }
    public static void startActivity(Context context, String response){
        Intent intent=new Intent(context,ItemsListActivity.class);
        intent.putExtra(RESPONSE, response);
        context.startActivity(intent);
    }
    /**
     * Unlike the category launchers, this opens the list even when no favorites are returned. If
     * the reply cannot be parsed, nothing is opened.
     */
    public static void startActivityWithFavorite(final Context context, int isProduct){
        ServerOperations.getFavoriteItems(context, isProduct, new ServerOperations.ResponseListener() {
            @Override
            public void done(String response) {
                try {
                    JSONArray itemsJsonArray=new JSONObject(response).getJSONArray("items");
                    Intent intent=new Intent(context,ItemsListActivity.class);
                    intent.putExtra(RESPONSE, itemsJsonArray.toString());
                    context.startActivity(intent);
                } catch (JSONException e) {
                }
            }
        });
    }
    /**
     * The activity opens only for a non-empty "items" array; an empty one shows
     * msg_no_category_items in a dialog.
     */
    public static void startActivityWithCategory(final Activity context,int categoryID,int type){
        ServerOperations.getCategoryItems(context, categoryID, type, new ServerOperations.ResponseListener() {
            @Override
            public void done(String response) {
                try {
                    JSONArray itemsJsonArray = new JSONObject(response).getJSONArray("items");
                    if(itemsJsonArray.length()>0) {
                        Intent intent = new Intent(context, ItemsListActivity.class);
                        intent.putExtra(RESPONSE, itemsJsonArray.toString());
                        context.startActivity(intent);
                    }else DialogManager.showDialog(context,context.getString(R.string.msg_no_category_items));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Works like the category launcher but fetches by the subcategory id string and shows the same
     * empty-list dialog.
     */
    public static void startActivityWithSubCategory(final Activity context, String subCategoriesID, int type){
            ServerOperations.getSubCategoriesAllItems(context, subCategoriesID, new ServerOperations.ResponseListener() {
                @Override
                public void done(String response) {
                    try {
                        JSONArray itemsJsonArray=new JSONObject(response).getJSONArray("items");
                        if(itemsJsonArray.length()>0) {
                            Intent intent = new Intent(context, ItemsListActivity.class);
                            intent.putExtra(RESPONSE, itemsJsonArray.toString());
                            context.startActivity(intent);
                        }else DialogManager.showDialog(context,context.getString(R.string.msg_no_category_items));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.items_menu, menu);

        // Associate searchable configuration with the SearchView
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =
                (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        // Every text change reruns the search, so the grid narrows as the user types. Returning
        // false on submit leaves the submit to SearchView's default handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                search(newText);
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isFilter;
        switch(item.getItemId()){
            // The filter icon is handed to FilterManager and reported as handled; any other item
            // goes to the superclass.
            case R.id.action_filter:
                FilterManager.filterIconAction(this);
                isFilter=true;
                break;
            default:
                isFilter=super.onOptionsItemSelected(item);
        }
        return isFilter;
    }
}
