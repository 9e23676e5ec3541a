/*
 * Tests for the items list's paging, in-list search and price and category filter, the item
 * details screen, picture zoom and visit counting, and the search screen. The list helper builds a
 * generated JSON array and passes it as the RESPONSE extra, so the list needs no server. Item
 * details and search go through ServerOperations to the shared API server and wait on Host.await.
 * The menu helper walks the decor view to reach the action bar's Toolbar menu. The prices helper
 * calls the range bar's private listener to imitate a drag.
 */
package com.zenleno.vatrina;

import static com.zenleno.vatrina.CatalogueTest.count;
import static com.zenleno.vatrina.CatalogueTest.text;
import static com.zenleno.vatrina.FavoritesTest.ON;
import static com.zenleno.vatrina.FavoritesTest.TITLE;
import static com.zenleno.vatrina.FavoritesTest.cell;
import static com.zenleno.vatrina.FavoritesTest.icon;
import static com.zenleno.vatrina.ShopsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toolbar;

import com.daimajia.slider.library.SliderLayout;
import com.zenleno.vatrina.tools.ServerOperations;
import com.zenleno.vatrina.ui.polites.GestureImageView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import org.florescu.android.rangeseekbar.RangeSeekBar;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ItemsTest {

    /** n items "Item i" priced i; first category Bags/Shoes alternating, second Belts for every third. */
    static ItemsListActivity list(int n) throws Exception {
        // Example n = 6: prices 1 to 6; items 1, 3 and 5 are Bags and 2, 4 and 6 are Shoes; only 3
        // and 6 have Belts as second category, the rest an empty string.
        JSONArray items = new JSONArray();
        for (int i = 1; i <= n; i++)
            items.put(new JSONObject().put("id", i).put("title", "Item " + i).put("price", i)
                    .put("categoryName", i % 2 == 1 ? "Bags" : "Shoes").put("category2Name", i % 3 == 0 ? "Belts" : ""));
        return Host.start(ItemsListActivity.class, new Intent().putExtra(ItemsListActivity.RESPONSE, items.toString()));
    }

    /** The options menu the framework built into the action bar's Toolbar. */
    static Menu menu(View v) {
        // Depth-first search that stops at the first Toolbar found; it returns null if the tree
        // has none.
        if (v instanceof Toolbar)
            return ((Toolbar) v).getMenu();
        Menu m = null;
        for (int i = 0; m == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            m = menu(((ViewGroup) v).getChildAt(i));
        return m;
    }

    static Menu menu(Activity a) {
        return menu(a.getWindow().getDecorView());
    }

    static ViewGroup buttons(Activity a) {
        return a.findViewById(R.id.btnLay);
    }

    static JSONObject item(int id) throws Exception {
        // Makes sure the server is up before the request is sent.
        Host.API.base();
        String[] reply = new String[1];
        // A bare activity serves only as the context for the request.
        ServerOperations.getItemDetails(Robolectric.setupActivity(Activity.class), id, r -> reply[0] = r);
        Host.await(() -> reply[0] != null);
        return new JSONObject(reply[0]).getJSONArray("items").getJSONObject(0);
    }

    static int visits3() {
        // Counts visit posts for item 3; the log is shared, so callers compare against an earlier
        // reading.
        return Host.API.requests("add-item-visit").stream().filter(r -> "3".equals(r.get("itemID"))).mapToInt(r -> 1).sum();
    }

    /** Moves the price bar's thumbs as a drag would. */
    static void prices(Activity a, int min, int max) throws Exception {
        RangeSeekBar<?> bar = a.findViewById(R.id.filter_price_RangeSeekBar);
        // getDeclaredField throws NoSuchFieldException if the library names the field differently.
        Field f = RangeSeekBar.class.getDeclaredField("listener");
        f.setAccessible(true);
        ((RangeSeekBar.OnRangeSeekBarChangeListener) f.get(bar)).onRangeSeekBarValuesChanged(bar, min, max);
    }

    /** Taps the heart of the cell titled title and waits for the server's answer. */
    static void favorite(GridView grid, String title) {
        View heart = cell(grid, TITLE, title).findViewById(R.id.list_item_product_fav_imageView);
        int before = icon(heart);
        heart.performClick();
        // The icon changes only once the server's answer is applied, so a changed icon marks
        // completion.
        Host.await(() -> icon(heart) != before);
    }

    static ItemDetailsActivity details(JSONObject item) {
        return Host.start(ItemDetailsActivity.class, new Intent().putExtra(ItemDetailsActivity.RESPONSE, item.toString()));
    }

    @Test
    public void itemsArePagedThirtyAPage() throws Exception {
        ItemsListActivity a = list(65);
        // 65 items make pages of 30, 30 and 5, hence three buttons.
        assertEquals(3, buttons(a).getChildCount());
        assertEquals(30, count(a, R.id.items_list_gridView));
        buttons(a).getChildAt(2).performClick();
        assertEquals(5, count(a, R.id.items_list_gridView));
        // The third page starts at the 61st item.
        assertEquals("Item 61", ((JSONObject) ((AdapterView<?>) a.findViewById(R.id.items_list_gridView)).getAdapter().getItem(0)).getString("title"));
        // 60 items fill exactly two pages.
        assertEquals(2, buttons(list(60)).getChildCount());
        ItemsListActivity one = list(30);
        // A single page shows no page buttons at all.
        assertEquals(0, buttons(one).getChildCount());
        assertEquals(30, count(one, R.id.items_list_gridView));
    }

    @Test
    public void searchViewNarrowsTheGridAndEmptyRestoresIt() throws Exception {
        ItemsListActivity a = list(65);
        GridView grid = a.findViewById(R.id.items_list_gridView);
        SearchView search = (SearchView) menu(a).findItem(R.id.menu_search).getActionView();
        search.setQuery("item 6", false);
        // Matching ignores case: "item 6" fits Item 6 and Item 60 to 65, seven cells.
        assertEquals(7, count(a, R.id.items_list_gridView));
        // Page buttons are hidden while a query narrows the grid.
        assertEquals(0, buttons(a).getChildCount());
        View heart = cell(grid, TITLE, "Item 60").findViewById(R.id.list_item_product_fav_imageView);
        heart.performClick(); // answered after the search is cleared
        search.setQuery("", false);
        // The heart tapped during the search must still turn on after the grid is rebuilt.
        Host.await(() -> icon(heart) == ON);
        assertEquals(30, count(a, R.id.items_list_gridView));
        assertEquals(3, buttons(a).getChildCount());
        buttons(a).getChildAt(1).performClick();
        // Page 2 is shown, so Item 31 is on screen to be tapped.
        favorite(grid, "Item 31");
        search.setQuery("item", false);
        // A query runs over all items in their original order, not just the current page.
        assertEquals(Arrays.asList("Item 1", "Item 2"), texts(grid, TITLE).subList(0, 2));
    }

    @Test
    public void filterByInclusivePriceAndCategory() throws Exception {
        ItemsListActivity a = list(65);
        View panel = a.findViewById(R.id.filter_layout);
        menu(a).performIdentifierAction(R.id.action_filter, 0);
        assertEquals(View.VISIBLE, panel.getVisibility());
        RangeSeekBar<?> bar = a.findViewById(R.id.filter_price_RangeSeekBar);
        // The range runs from 0, not from the lowest price, up to the highest price, 65.
        assertEquals(0, bar.getAbsoluteMinValue().intValue());
        assertEquals(65, bar.getAbsoluteMaxValue().intValue());
        Spinner spinner = a.findViewById(R.id.filter_category_spinner);
        assertEquals(4, spinner.getAdapter().getCount());
        // All, then the distinct category names from both fields in first-seen order; the empty
        // second category is not listed.
        assertEquals("All Bags Shoes Belts", spinner.getAdapter().getItem(0) + " " + spinner.getAdapter().getItem(1)
                + " " + spinner.getAdapter().getItem(2) + " " + spinner.getAdapter().getItem(3));
        spinner.setSelection(3);
        // Belts covers every third item, 3 to 63: 21 items.
        Host.await(() -> count(a, R.id.items_list_gridView) == 21);
        prices(a, 12, 18);
        // Both bounds are inclusive, so 12 and 18 survive along with 15.
        assertEquals(3, count(a, R.id.items_list_gridView)); // 12, 15, 18
        menu(a).performIdentifierAction(R.id.action_filter, 0);
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void itemDetailsShowTheItemItsShopAndShare() throws Exception {
        JSONObject headphones = item(4);
        ItemDetailsActivity a = details(headphones);
        assertEquals("Wireless Headphones", text(a, R.id.item_details_title_textView));
        assertEquals("250 SAR", text(a, R.id.item_details_price_textView));
        assertEquals(View.VISIBLE, a.findViewById(R.id.item_details_discount_layout).getVisibility());
        assertEquals("17" + a.getString(R.string.msg_discount_text), text(a, R.id.item_details_discount_textView));
        TextView old = a.findViewById(R.id.item_details_old_price_textView);
        assertEquals(View.VISIBLE, old.getVisibility());
        assertEquals("300 SAR", old.getText().toString());
        assertTrue((old.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(headphones.getString("details"), text(a, R.id.item_details_desc_textView));
        assertEquals("TechZone", text(a, R.id.item_details_shop_title_textView));
        assertEquals(headphones.getString("shopLocation"), text(a, R.id.item_details_shop_location_textView));
        a.findViewById(R.id.item_details_share_imageView).performClick();
        // The share starts a chooser, and the send intent sits in its EXTRA_INTENT.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Wireless Headphones"));
        a.findViewById(R.id.item_details_shop_imageView).performClick();
        Host.started(a, ShopDetailsActivity.class);
        // The shop icon opens the item's shop, id 1.
        assertEquals("1", Host.last("get-shop-details").get("shopID"));
    }

    @Test
    public void itemPicturesSlideZoomAndVisitsAreCounted() throws Exception {
        JSONObject laptop = item(3);
        int visits = laptop.getInt("visits"), sent = visits3();
        ItemDetailsActivity a = details(laptop);
        SliderLayout slider = a.findViewById(R.id.item_details_pics_slider);
        // Two indicator dots, so two pictures.
        assertEquals(2, slider.getPagerIndicator().getChildCount());
        slider.getCurrentSlider().getView().performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clicking a slide opens a dialog whose content holds a zoomable image view.
        GestureImageView image = (GestureImageView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // Picasso hands decoded pictures over in timed batches: let the clock run.
        Host.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return image.getDrawable() != null;
        });
        float[] before = new float[9], after = new float[9];
        image.getImageMatrix().getValues(before);
        long t = SystemClock.uptimeMillis();
        // A 200-pixel rightward drag over 20 ms: down at x 100, move to 200, up at 300.
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 100, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300, 100, 0));
        // One frame lets the drag's translation reach the matrix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        image.getImageMatrix().getValues(after);
        float first = after[Matrix.MTRANS_X];
        assertTrue(first > before[Matrix.MTRANS_X]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // a sideways fling goes on
        image.getImageMatrix().getValues(after);
        assertTrue(after[Matrix.MTRANS_X] > first);
        // A second opening of the details screen, so two visits in total.
        details(laptop);
        Host.await(() -> visits3() == sent + 2);
        // Fetching through item() adds no visit, since the server's count rises by exactly two.
        assertEquals(visits + 2, item(3).getInt("visits"));
    }

    @Test
    public void searchFindsItemsOrShops() throws Exception {
        Host.API.base();
        SearchActivity a = Host.start(SearchActivity.class, new Intent());
        int sent = Host.API.requests("get-search-items").size();
        EditText field = a.findViewById(R.id.search_text_editText);
        // An empty query only sets the field error and sends no request.
        a.findViewById(R.id.search_ok_button).performClick();
        assertEquals(a.getString(R.string.msg_enter_search_value), field.getError().toString());
        assertEquals(sent, Host.API.requests("get-search-items").size());
        field.setText("laptop");
        a.findViewById(R.id.search_ok_button).performClick();
        GridView grid = a.findViewById(R.id.search_list_gridView);
        Host.await(() -> grid.getAdapter().getCount() == 2);
        assertEquals("Laptop Cleaning", text(grid.getAdapter().getView(1, null, grid), R.id.list_item_product_title_textView));
        shadowOf((AdapterView<?>) grid).performItemClick(1);
        assertTrue(Host.started(a, ItemDetailsActivity.class).getStringExtra(ItemDetailsActivity.RESPONSE).contains("Laptop Cleaning"));
        // Prices 0 to 100 leave only the cheaper of the two results.
        prices(a, 0, 100);
        assertEquals(Arrays.asList("Laptop Cleaning"), texts(grid, TITLE));
        // Two taps turn the favorite on and then off again, each waiting for the server.
        for (int i = 0; i < 2; i++)
            favorite(grid, "Laptop Cleaning");
        prices(a, 0, 3200);
        assertEquals(Arrays.asList("Laptop 15 inch", "Laptop Cleaning"), texts(grid, TITLE));
        a.<RadioButton>findViewById(R.id.search_shops_radioButton).setChecked(true);
        // Shop results have no filter, so its action is hidden.
        assertFalse(menu(a).findItem(R.id.action_filter).isVisible());
        field.setText("house");
        a.findViewById(R.id.search_ok_button).performClick();
        Host.await(() -> grid.getAdapter().getCount() == 1);
        assertEquals("Style House", text(grid.getAdapter().getView(0, null, grid), R.id.list_item_shop_title_textView));
        shadowOf((AdapterView<?>) grid).performItemClick(0);
        assertTrue(Host.started(a, ShopDetailsActivity.class).getStringExtra(ShopDetailsActivity.RESPONSE).contains("Style House"));
        a.<RadioButton>findViewById(R.id.search_items_radioButton).setChecked(true);
        a.findViewById(R.id.search_ok_button).performClick();
        // The grid still holds the shop results until the items reply arrives, so this tap opens
        // the shop.
        shadowOf((AdapterView<?>) grid).performItemClick(0); // the shops grid, before the items reply
        assertTrue(Host.started(a, ShopDetailsActivity.class).getStringExtra(ShopDetailsActivity.RESPONSE).contains("Style House"));
        // The items search shows a progress dialog that closes once its reply arrives.
        Dialog progress = ShadowDialog.getLatestDialog();
        Host.await(() -> !progress.isShowing());
    }
}
