/*
 * Robolectric tests of the catalogue screens. They open CategoriesListActivity from a blank host
 * activity, check the parameters recorded for each API call, and check the counts and texts in the
 * grids and lists. They then follow taps into ItemsListActivity and SubCategoriesActivity. The
 * expected names, ids and counts come from the replies these calls receive during the tests.
 */
package com.zenleno.vatrina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    /**
     * Reads the text of the TextView with the given id under a view; a missing or non-text view
     * fails the test with an exception.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Searches the whole window, not only the content area.
     */
    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Item count of the adapter behind an adapter view such as a grid.
     */
    static int count(Activity a, int id) {
        return ((AdapterView<?>) a.findViewById(id)).getAdapter().getCount();
    }

    /**
     * Robolectric's shadow performs the item click as a tap would, firing the item click listener.
     */
    static void tap(Activity a, int id, int position) {
        shadowOf((AdapterView<?>) a.findViewById(id)).performItemClick(position);
    }

    /** Products' categories, fetched with get-categories, in their grid. */
    static CategoriesListActivity categories() {
        Host.API.base();
        Activity host = Robolectric.setupActivity(Activity.class);
        // The argument 1 selects product categories; the first test checks it is sent as isProduct
        // "1".
        CategoriesListActivity.startActivity(host, 1);
        return Host.next(host, CategoriesListActivity.class);
    }

    @Test
    public void categoriesOpenItemsOrSubCategories() {
        CategoriesListActivity cats = categories();
        // The product flag passed to startActivity reaches the request as the string "1".
        assertEquals("1", Host.last("get-categories").get("isProduct"));
        GridView grid = cats.findViewById(R.id.categories_list_gridView);
        assertEquals(3, grid.getAdapter().getCount());
        // Builds the cell for position 1 directly through the adapter instead of reading it from
        // the laid-out grid.
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("Clothing", text(cell, R.id.list_item_category_name_textView));
        // The count text is the number followed by the label_product string, so it follows the app
        // language.
        assertEquals("3 " + cats.getString(R.string.label_product), text(cell, R.id.list_item_category_items_no_textView));
        // Position 1, Clothing, opens its items with categoryID 4; position 0 has children and
        // opens SubCategoriesActivity instead.
        tap(cats, R.id.categories_list_gridView, 1);
        ItemsListActivity items = Host.next(cats, ItemsListActivity.class);
        assertEquals("4", Host.last("get-category-items").get("categoryID"));
        assertEquals(3, count(items, R.id.items_list_gridView));
        tap(cats, R.id.categories_list_gridView, 0);
        Host.next(cats, SubCategoriesActivity.class);
        // A leaf without items of the kind shown (Phone Repair among products) tells so and opens nothing.
        Intent leaf = new Intent().putExtra(CategoriesListActivity.RESPONSE, "[{\"id\":7,\"name\":\"Phone Repair\",\"childs\":[]}]");
        CategoriesListActivity none = Host.start(CategoriesListActivity.class, leaf);
        tap(none, R.id.categories_list_gridView, 0);
        // Waits until the newest dialog is no longer a progress dialog, so the message dialog is
        // the one read below.
        Host.await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals(none.getString(R.string.msg_no_category_items), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The tap must not have started any activity.
        assertNull(shadowOf(none).getNextStartedActivity());
    }

    @Test
    public void subCategoriesShowChildrenFeaturedAndAll() {
        CategoriesListActivity cats = categories();
        tap(cats, R.id.categories_list_gridView, 0);
        SubCategoriesActivity sub = Host.next(cats, SubCategoriesActivity.class);
        // The featured request sends the three child ids as JSON array text.
        assertEquals("[1,2,3]", Host.last("get-sub-categories-featured-items").get("subCategories"));
        assertEquals("Electronics", sub.getTitle().toString());
        ListView children = sub.findViewById(R.id.subcategories_listView);
        // The children list adapter returns names as items, and index 1 is Laptops.
        assertEquals("Laptops", children.getAdapter().getItem(1));
        // The first child of the featured area must hold three product views, the third titled
        // Coffee Maker.
        ViewGroup row = (ViewGroup) ((ViewGroup) sub.findViewById(R.id.subcategories_items_listview)).getChildAt(0);
        assertEquals(3, row.getChildCount());
        assertEquals("Coffee Maker", text(row.getChildAt(2), R.id.list_item_product_title_textView));
        // See all sends the same child ids to get-sub-categories-all-items and lists all five
        // items.
        sub.findViewById(R.id.subcategories_see_all_textView).performClick();
        ItemsListActivity all = Host.next(sub, ItemsListActivity.class);
        assertEquals("[1,2,3]", Host.last("get-sub-categories-all-items").get("subCategories"));
        assertEquals(5, count(all, R.id.items_list_gridView));
        // Tapping Laptops at index 1 opens category 3, which has a single item.
        tap(sub, R.id.subcategories_listView, 1);
        ItemsListActivity laptops = Host.next(sub, ItemsListActivity.class);
        assertEquals("3", Host.last("get-category-items").get("categoryID"));
        assertEquals(1, count(laptops, R.id.items_list_gridView));
    }
}
