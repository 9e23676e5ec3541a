/*
 * Robolectric tests of favorites. favor switches item 9, category 1 and shop 3 on with the same
 * heart and follow buttons a user taps, and only where they are off, so it works whatever their
 * current state. The tests then check the favorites screen tabs, the public start methods for
 * favorite lists, and that each toggle flips back on a second tap. Toggle state is read from
 * drawable resource ids and button text.
 */
package com.zenleno.vatrina;

import static com.zenleno.vatrina.ShopsTest.host;
import static com.zenleno.vatrina.ShopsTest.text;
import static com.zenleno.vatrina.ShopsTest.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Favorite ids of this file: items 9 and 11, shop 3, category 1. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    /**
     * ON is the item heart's selected drawable; TITLE and NAME are the name views of product and
     * category cells.
     */
    static final int ON = R.drawable.fav_products_selected, TITLE = R.id.list_item_product_title_textView,
            NAME = R.id.list_item_category_name_textView;

    static int icon(View heart) {
        // Robolectric records the resource id a drawable was created from, so icon state can be
        // compared with drawable ids.
        return shadowOf(((ImageView) heart).getDrawable()).getCreatedFromResId();
    }

    static View cell(GridView grid, int id, String text) {
        // Finds the position by the first matching text, so the name must be unique in the grid.
        return grid.getAdapter().getView(texts(grid, id).indexOf(text), null, grid);
    }

    static GridView items(Activity host, int category) {
        // Returns the grid of the ItemsListActivity started for the given category.
        ItemsListActivity.startActivityWithCategory(host, category, -1);
        return Host.next(host, ItemsListActivity.class).findViewById(R.id.items_list_gridView);
    }

    /** The products categories list: Electronics, Clothing, Home & Kitchen. */
    static GridView categories(Activity host) {
        CategoriesListActivity.startActivity(host, 1);
        return Host.next(host, CategoriesListActivity.class).findViewById(R.id.categories_list_gridView);
    }

    /** Makes item 9, category 1 and shop 3 favorites, where they are not yet, with the app's own toggles. */
    private static void favor() {
        Activity host = host();
        // Category 5 lists the frying pan, which is item 9, and Electronics is category 1,
        // matching the ids on the class.
        for (View heart : new View[]{cell(items(host, 5), TITLE, "Non-stick Frying Pan").findViewById(R.id.list_item_product_fav_imageView),
                cell(categories(host), NAME, "Electronics").findViewById(R.id.list_item_category_fav_imageView)})
            if (icon(heart) != ON) {
                heart.performClick();
                // The icon can change some time after the click, so the test waits for it instead
                // of checking at once.
                Host.await(() -> icon(heart) == ON);
            }
        ShopsListActivity.startActivity(host);
        ViewGroup rows = Host.next(host, ShopsListActivity.class).findViewById(R.id.shops_list_recyclerView);
        // The third shop row is shop 3, whose state is a Follow or Unfollow button rather than a
        // heart.
        View follow = rows.getChildAt(2).findViewById(R.id.list_item_shop_fav_button);
        if (text(follow).equals("Follow")) {
            follow.performClick();
            Host.await(() -> text(follow).equals("Unfollow"));
        }
    }

    @Test
    public void favoritesTabsListTheFavoritesAndAParentCategoryOffersItsChildren() throws Exception {
        favor();
        FavoritesActivity favorites = Host.start(FavoritesActivity.class, null);
        GridView grid = favorites.findViewById(R.id.favorites_list_gridView);
        Host.await(() -> grid.getAdapter() != null);
        assertTrue(texts(grid, TITLE).contains("Non-stick Frying Pan"));
        // Counts get-favorite-shops requests so the loop below can tell when the shops tab's
        // request has gone out.
        int shops = Host.API.requests("get-favorite-shops").size();
        favorites.findViewById(R.id.favorites_shops_textView).performClick();
        // Polls in real time because the request runs on a background thread.
        while (Host.API.requests("get-favorite-shops").size() == shops)
            Thread.sleep(10);
        Thread.sleep(300); // the shops reply now waits on the main looper
        synchronized (Host.API) { // holds the items reply back
            // Switches back to products while the shops reply is still pending; idle then runs the
            // pending main-thread work.
            favorites.findViewById(R.id.favorites_products_textView).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // With the items reply held back, any adapter here could only come from the stale
            // shops reply, so null shows that reply was dropped.
            assertNull(grid.getAdapter());
        }
        // Leaving the synchronized block lets the items reply through.
        Host.await(() -> grid.getAdapter() != null);
        assertTrue(texts(grid, TITLE).contains("Non-stick Frying Pan"));
        favorites.findViewById(R.id.favorites_shops_textView).performClick();
        Host.await(() -> grid.getAdapter() != null);
        assertTrue(texts(grid, R.id.list_item_shop_title_textView).contains("Home Corner"));
        favorites.findViewById(R.id.favorites_categories_textView).performClick();
        Host.await(() -> grid.getAdapter() != null);
        // Electronics has children, so tapping it in favorites offers them in a choice dialog
        // instead of opening items.
        int electronics = texts(grid, NAME).indexOf("Electronics");
        // performItemClick takes the position and id; the view may be null here.
        grid.performItemClick(null, electronics, electronics);

        ShadowAlertDialog choice = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The dialog lists the children in order, and index 1 is Laptops, category 3.
        assertArrayEquals(new CharSequence[]{"Mobile Phones", "Laptops"}, choice.getItems());
        choice.clickOnItem(1);
        GridView laptops = Host.next(favorites, ItemsListActivity.class).findViewById(R.id.items_list_gridView);
        assertEquals("3", Host.last("get-category-items").get("categoryID"));
        assertEquals(Arrays.asList("Laptop 15 inch"), texts(laptops, TITLE));
    }

    @Test
    public void publicFavoriteCallsOpenTheFavoritesAsTheirOwnLists() {
        // Each public start method must open its own list showing the favorites set by favor.
        favor();
        Activity host = host();
        CategoriesListActivity.startActivityWithFavorite(host);
        assertTrue(texts(Host.next(host, CategoriesListActivity.class).findViewById(R.id.categories_list_gridView), NAME).contains("Electronics"));
        ItemsListActivity.startActivityWithFavorite(host, -1);
        assertTrue(texts(Host.next(host, ItemsListActivity.class).findViewById(R.id.items_list_gridView), TITLE).contains("Non-stick Frying Pan"));
        ShopsListActivity.startFavoriteActivity(host);
        assertTrue(texts(Host.next(host, ShopsListActivity.class).findViewById(R.id.shops_list_recyclerView), ShopsTest.TITLE).contains("Home Corner"));
    }

    @Test
    public void favoriteTogglesKeepTheirStateSoTheNextTapTogglesBack() {
        Activity host = host();
        // Category 7 shows the battery replacement, item 11, which favor never touches; the loop
        // expects it to be off at first.
        View heart = cell(items(host, 7), TITLE, "Phone Battery Replacement").findViewById(R.id.list_item_product_fav_imageView);
        // The first tap turns it on, with isFavorite "1" and the selected icon; the second turns
        // it off, with "0" and the plain fav_products icon.
        for (String on : new String[]{"1", "0"}) {
            heart.performClick();
            Host.await(() -> icon(heart) == (on.equals("1") ? ON : R.drawable.fav_products));
            assertEquals("11", Host.last("set-favorite-item").get("itemID"));
            assertEquals(on, Host.last("set-favorite-item").get("isFavorite"));
        }
        View category = cell(categories(host), NAME, "Electronics").findViewById(R.id.list_item_category_fav_imageView);
        for (int i = 0; i < 2; i++) {
            // on is true when the heart shows nav_fav, so the tap should switch it to ON and send
            // "1"; otherwise it goes back to nav_fav with "0". Because the state is read each
            // round, the loop works from either starting state.
            boolean on = icon(category) == R.drawable.nav_fav;
            category.performClick();
            Host.await(() -> icon(category) == (on ? ON : R.drawable.nav_fav));
            assertEquals(on ? "1" : "0", Host.last("set-favorite-category").get("isFavorite"));
        }
    }
}
