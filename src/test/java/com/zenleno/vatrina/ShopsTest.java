/*
 * Robolectric tests of the shops list, a shop's details and the reply handling in
 * ServerOperations, plus helpers other test classes import statically. host() starts a plain
 * Activity to launch screens from. texts() reads one text view from every adapter cell or child
 * row. The list test checks rows, visit badges, the follow toggle with its request, and the title
 * search. The details test checks the fields, the dial and browse intents, the logo dialog, the
 * item grid and one new visit. The last test calls handleResponse by reflection and posts to a
 * port where nothing answers.
 */
package com.zenleno.vatrina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.zenleno.vatrina.tools.ConnectionManager;
import com.zenleno.vatrina.tools.ServerOperations;
import com.zenleno.vatrina.ui.polites.GestureImageView;

import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShopsTest {

    static final int TITLE = R.id.list_item_shop_title_textView;

    /** A plain activity to start the app's screens and calls from. */
    static Activity host() {
        return Host.start(Activity.class, null);
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The texts of view id in each cell of a grid (its adapter's views) or row of a list. */
    static List<String> texts(View list, int id) {
        List<String> texts = new ArrayList<>();
        // For an AdapterView, each cell is built from the adapter with no recycled view, so cells
        // not laid out on screen are read too; any other ViewGroup gives only the children it
        // holds now.
        if (list instanceof AdapterView) {
            Adapter a = ((AdapterView<?>) list).getAdapter();
            for (int i = 0; i < a.getCount(); i++)
                texts.add(text(a.getView(i, null, (ViewGroup) list).findViewById(id)));
        } else
            for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++)
                texts.add(text(((ViewGroup) list).getChildAt(i).findViewById(id)));
        return texts;
    }

    static long shopVisits(String id) {
        // Counts the add-shop-visit requests recorded for one shopID; the tests compare it with an
        // earlier count or show it as the expected badge text.
        return Host.API.requests("add-shop-visit").stream().filter(r -> id.equals(r.get("shopID"))).count();
    }

    @Test
    public void shopsListShowsItemsBadgesFollowToggleAndTitleSearch() {
        Activity host = host();
        ShopsListActivity.startActivity(host);
        ShopsListActivity list = Host.next(host, ShopsListActivity.class);
        ViewGroup rows = list.findViewById(R.id.shops_list_recyclerView);
        assertEquals(Arrays.asList("TechZone", "Style House", "Home Corner", "FixIt Center"), texts(rows, TITLE));
        View techZone = rows.getChildAt(0);
        // The first row's item list holds a single child, and that child holds the shop's four
        // item views.
        assertEquals(4, ((ViewGroup) ((ViewGroup) techZone.findViewById(R.id.list_item_shop_items_listView)).getChildAt(0)).getChildCount());
        assertEquals(View.VISIBLE, techZone.findViewById(R.id.list_item_shop_visits_layout).getVisibility());
        // The visits badge must show the number of visit requests recorded for shop 1.
        assertEquals("" + shopVisits("1"), text(techZone.findViewById(R.id.list_item_shop_visits_textView)));
        // The fourth shop's badge is expected only from five visits up: with 3 recorded visits it
        // must be GONE, with 5 it must be VISIBLE.
        assertEquals(shopVisits("4") >= 5 ? View.VISIBLE : View.GONE, rows.getChildAt(3).findViewById(R.id.list_item_shop_visits_layout).getVisibility());

        String follow = list.getString(R.string.label_follow), unfollow = list.getString(R.string.label_unfollow);
        Button button = rows.getChildAt(2).findViewById(R.id.list_item_shop_fav_button);
        // Two clicks check both directions, whatever state the third row starts in: reading
        // Follow, the first click must turn it to Unfollow and send isFavorite 1, and the second
        // must turn it back and send 0.
        for (int i = 0; i < 2; i++) {
            boolean on = text(button).equals(follow);
            button.performClick();
            Host.await(() -> text(button).equals(on ? unfollow : follow));
            assertEquals(on ? "1" : "0", Host.last("set-favorite-shop").get("isFavorite"));
            // The third row belongs to the shop with id 3.
            assertEquals("3", Host.last("set-favorite-shop").get("shopID"));
        }

        // The search item appears only once the options menu is built, so the test waits for it.
        Host.await(() -> list.findViewById(R.id.menu_search) != null);
        SearchView search = list.findViewById(R.id.menu_search);
        // The search matches titles without regard to case, so "house" leaves only Style House.
        search.setQuery("house", false);
        assertEquals(Arrays.asList("Style House"), texts(rows, TITLE));
        search.setQuery("", false);
        assertEquals(4, rows.getChildCount());
        search.setQuery("corner", false);
        // With "corner" the only row left is Home Corner, so child 0 holds its follow button.
        Button corner = rows.getChildAt(0).findViewById(R.id.list_item_shop_fav_button);
        String before = text(corner);
        corner.performClick(); // answered after the search is cleared
        search.setQuery("", false);
        Host.await(() -> !text(corner).equals(before));
        search.setQuery("e", false);
        // After the reply, "e" must still list all four shops in their first order, so the follow
        // change neither dropped nor reordered rows.
        assertEquals(Arrays.asList("TechZone", "Style House", "Home Corner", "FixIt Center"), texts(rows, TITLE));
    }

    @Test
    public void shopDetailsShowsTheShopDialsBrowsesZoomsListsItsItemsAndCountsAVisit() {
        Activity host = host();
        long visits = shopVisits("1");
        // The details are fetched first, and the screen is started from the listener with the
        // reply.
        ServerOperations.getShopDetails(host, 1, response -> ShopDetailsActivity.startActivity(host, response));
        ShopDetailsActivity shop = Host.next(host, ShopDetailsActivity.class);
        assertEquals("TechZone", text(shop.findViewById(R.id.shop_details_title_textView)));
        // The about line must end with the shop's name after a space.
        assertTrue(text(shop.findViewById(R.id.shop_details_about_textView)).endsWith(" TechZone"));
        assertEquals("Phones, laptops and accessories with one-year warranty.", text(shop.findViewById(R.id.shop_details_desc_textView)));
        assertEquals("Mecca Street, Amman", text(shop.findViewById(R.id.shop_details_address_textView)));

        shop.findViewById(R.id.shop_details_phone_textView).performClick();
        Intent dial = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+96265550101", dial.getDataString());
        shop.findViewById(R.id.shop_details_link_textView).performClick();
        Intent browse = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("https://techzone.example.com", browse.getDataString());
        shop.findViewById(R.id.shop_details_logo_imageView).performClick();
        // The logo click must open a dialog whose content root has a GestureImageView as its first
        // child.
        assertTrue(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0) instanceof GestureImageView);

        GridView grid = shop.findViewById(R.id.shop_details_items_list_gridView);
        // The grid's adapter is set only after the shop's items arrive, so the test waits for it.
        Host.await(() -> grid.getAdapter() != null);
        assertEquals(Arrays.asList("Smartphone 128GB", "Budget Phone 64GB", "Laptop 15 inch", "Wireless Headphones"), texts(grid, R.id.list_item_product_title_textView));
        // The visit is sent on its own after the screen opens, so the test waits for exactly one
        // more than the count taken at the start.
        Host.await(() -> shopVisits("1") == visits + 1);
    }

    @Test
    public void onlySuccessfulRepliesReachDoneOthersReachErrorAndAnUnreachableServerReportsNotFound() throws Exception {
        // The method is invoked below with a null target, so it must be static; setAccessible lets
        // the call work whatever its access.
        Method check = ServerOperations.class.getDeclaredMethod("handleResponse", String.class, ServerOperations.ResponseListener.class);
        check.setAccessible(true);
        List<String> done = new ArrayList<>(), failed = new ArrayList<>();
        // Only a reply whose success is "1" should reach done; a "0", a reply with no success
        // field, and plain "Not Found" should each reach error, in that order.
        for (String reply : new String[]{"{\"success\":\"0\"}", "{\"shops\":[]}", "Not Found", "{\"success\":\"1\"}"})
            check.invoke(null, reply, new ServerOperations.ResponseListenerWithError() {
                public void done(String response) {
                    done.add(response);
                }

                public void error(String response) {
                    failed.add(response);
                }
            });
        assertEquals(Arrays.asList("{\"success\":\"1\"}"), done);
        assertEquals(Arrays.asList("{\"success\":\"0\"}", "{\"shops\":[]}", "Not Found"), failed);

        int port;
        // A socket opened on a free port and closed at once leaves a known port where nothing is
        // expected to listen.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        String[] got = new String[2];
        new ConnectionManager(host(), "http://127.0.0.1:" + port + "/x", false).performPOSTRequest(new Hashtable<>(), new ConnectionManager.ConnectionResponse() {
            public void response(String response) {
                got[0] = response;
            }

            public void serverNotFound(String response) {
                // Records which thread ran the callback; the test expects the main looper's
                // thread.
                got[1] = Looper.myLooper() == Looper.getMainLooper() ? "main" : "other";
            }
        });
        // Only serverNotFound may be called, so the response slot must stay null.
        Host.await(() -> got[1] != null);
        assertEquals("main", got[1]);
        assertNull(got[0]);
    }
}
