/*
 * Shows a grid of categories parsed from a JSON array string that arrives in the launching Intent
 * under RESPONSE, together with an int "type". Each static starter asks the server for categories,
 * takes the "categories" array from the reply and starts this activity with that array and a type.
 * ListAdaptor calls fillData once per position, which hands the matching category object to
 * DataPresenter.fillShopData. Tapping a cell opens SubCategoriesActivity when the category has a
 * non-empty "childs" array, or ItemsListActivity with the category id otherwise, and both receive
 * the same type.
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

import com.zenleno.vatrina.tools.DataPresenter;
import com.zenleno.vatrina.tools.LanguageManager;
import com.zenleno.vatrina.tools.ListAdaptor;
import com.zenleno.vatrina.tools.ServerConstants;
import com.zenleno.vatrina.tools.ServerOperations;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoriesListActivity extends AppCompatActivity
{
    /**
     * Read once in onCreate and captured by the adapter and click listeners, so every cell and
     * every screen opened from here sees the same value.
     */
    private int type ;
    /**
     * Intent extra key under which both starters store the categories array as JSON text; onCreate
     * parses it back into a JSONArray.
     */
    public  static final String RESPONSE = "response" ;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories_list);

        LanguageManager.setAppLanguage(getApplicationContext());

        // Defaults to products when the extra is absent; TYPE_ALL is passed when launched from
        // startActivityWithFavorite. The value is forwarded unchanged to every screen opened from
        // here.
        type = getIntent().getIntExtra("type" , ServerConstants.TYPE_PRODUCTS);

        GridView categoriesGridView = (GridView) findViewById(R.id.categories_list_gridView) ;

        try
        {

            // If the extra is not valid JSON array text, the JSONException is caught at the end of
            // onCreate and the grid is left without an adapter.
            final JSONArray categoriesJsonArray = new JSONArray(getIntent().getStringExtra(RESPONSE)) ;

            // The adapter is sized by the array length, so positions passed to fillData and
            // onItemClick range from 0 to length minus 1 and index the same final array.
            ListAdaptor listAdaptor = new ListAdaptor(
                    this ,
                    categoriesJsonArray.length(),
                    R.layout.list_item_category,
                    new ListAdaptor.ListAdaptorListener() {
                        @Override
                        public void fillData(int position, View view)
                        {
                            try {
                                 JSONObject categoryJsonObject = categoriesJsonArray.getJSONObject(position) ;
                                 DataPresenter.fillShopData(CategoriesListActivity.this , categoryJsonObject , view , type);

                            }
                            catch (JSONException e2) {Log.e("categoriesError2" ,e2.toString());}
                        }
                    }
            );

            categoriesGridView.setAdapter(listAdaptor);

            categoriesGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    try {

                        JSONObject categoryJsonObject = categoriesJsonArray.getJSONObject(position) ;
                        // getJSONArray throws when "childs" is absent or not an array; the catch
                        // below logs it and no screen opens for that tap.
                        JSONArray childsJsonArray =  categoryJsonObject.getJSONArray("childs") ;

                        // A category with two children opens the sub-category screen with the
                        // whole category object, while one with an empty "childs" array goes
                        // straight to its items by "id".
                        if(childsJsonArray.length() > 0)
                        {
                            SubCategoriesActivity.startActivityWithFavorite(CategoriesListActivity.this , categoryJsonObject ,type);
                        }
                        else {


                            int categoryID = ServerOperations.getIntValue(categoryJsonObject , "id") ;
                            ItemsListActivity.startActivityWithCategory(CategoriesListActivity.this ,categoryID ,type );

                        }


                    }
                    catch (JSONException e2) {

                        Log.e("categoriesError3" ,e2.toString());
                    }
                }
            });

        } catch (JSONException e) { Log.e("shops" , ""+e)  ;}







    }

    public static void startActivity(final Context context , final int type )
    {

        // The listener parses the reply when it is delivered; the activity starts only if the
        // reply is an object holding a "categories" array, otherwise the error is logged and
        // nothing opens.
        ServerOperations.getCategories(context, 0,type, new ServerOperations.ResponseListener() {
            @Override
            public void done(String response)
            {

                try
                {
                    Log.e("categories" , ""+response);
                    JSONObject responseJsonObject = new JSONObject(response) ;
                    JSONArray categoriesJsonArray = responseJsonObject.getJSONArray("categories") ;

                    Intent intent = new Intent(context  , CategoriesListActivity.class );
                    // The array travels as a string because an Intent extra cannot hold a
                    // JSONArray directly.
                    intent.putExtra(RESPONSE , categoriesJsonArray.toString());
                    intent.putExtra("type", type);
                    context.startActivity(intent);

                }
                catch (JSONException e1)
                {
                    Log.e("categoriesError1" ,e1.toString());

                }
            }
        });


    }

    /**
     * Same flow as startActivity, but the list comes from the favorite categories request and the
     * type is fixed instead of taken from the caller.
     */
    public static void startActivityWithFavorite(final Context context )
    {

        ServerOperations.getFavoriteCategories (context, new ServerOperations.ResponseListener() {
            @Override
            public void done(String response)
            {

                try
                {
                    Log.e("categories" , ""+response);
                    JSONObject responseJsonObject = new JSONObject(response) ;
                    JSONArray categoriesJsonArray = responseJsonObject.getJSONArray("categories") ;

                    Intent intent = new Intent(context  , CategoriesListActivity.class );
                    intent.putExtra(RESPONSE , categoriesJsonArray.toString());
                    // TYPE_ALL marks the favorites source and is passed on to later screens.
                    intent.putExtra("type", ServerConstants.TYPE_ALL);
                    context.startActivity(intent);

                }
                catch (JSONException e1)
                {
                    Log.e("categoriesError1" ,e1.toString());

                }
            }
        });


    }


}
