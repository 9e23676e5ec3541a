/*
 * Robolectric tests for the offline splash dialog, the home screen's loading and navigation, the
 * drawer, the notifications badge and list, the settings switches and language, and incoming push
 * messages. Each test drives real activities and waits on the main looper through Host.await.
 * Host.started checks which activity a step opens, and Host.last reads what the API server was
 * sent. The server and its request log are static, so they outlive each test. Tests that wait on
 * set-user-gcm therefore read the current count first and wait for it to grow past that baseline.
 */
package com.zenleno.vatrina;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.ConnectivityManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.*;
import android.widget.*;

import com.daimajia.slider.library.SliderLayout;
import com.zenleno.vatrina.gcm.GCMListenerService;
import com.zenleno.vatrina.tools.*;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 1 (offline), 2 home, 3 drawer, 13 notifications, 14 settings, 18 push. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Used both to make the platform ask for a rationale and as the permissions array passed back
     * to onRequestPermissionsResult.
     */
    static final String PHONE = "android.permission.READ_PHONE_STATE";

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The first view under root showing s as text or content description. */
    static View find(View root, CharSequence s) {
        // Depth-first collection of every view whose text or content description matches; get(0)
        // throws IndexOutOfBoundsException when nothing matches, so a missing label fails the test
        // here.
        ArrayList<View> out = new ArrayList<>();
        root.findViewsWithText(out, s, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return out.get(0);
    }

    static int cells(View horizontalList) {
        // Assumes the view is a ViewGroup whose first child holds one child per cell; any other
        // layout throws ClassCastException.
        return ((ViewGroup) ((ViewGroup) horizontalList).getChildAt(0)).getChildCount();
    }

    static AlertDialog dialog() {
        // Dialogs can appear only after a background reply, so this polls; it returns the most
        // recent dialog, never an older one still on screen.
        Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void click(AlertDialog d, int button) {
        d.getButton(button).performClick();
        // Waiting for dismissal lets the button's follow-up work run before the caller checks its
        // effects.
        Host.await(() -> !d.isShowing());
    }

    /** Waits for everything a granted home start loads: main data, first notifications fetch, push token. */
    static ViewGroup loaded(MainActivity m, int gcm) {
        ViewGroup rows = m.findViewById(R.id.main_categories_list_recyclerView);
        // All three must hold: both category rows bound, at least one token post beyond the
        // caller's baseline (e.g. baseline 4 waits for 5 or more), and the firstTime flag cleared
        // by the first start.
        Host.await(() -> rows.getChildCount() == 2 && Host.API.requests("set-user-gcm").size() > gcm
                && !SettingManager.getBoolSetting(m, "firstTime", true));
        return rows;
    }

    static void push(String msg, String shopID) {
        Intent i = new Intent().putExtra("msg", msg).putExtra("shopID", shopID);
        // create() then one onStartCommand with flags 0 and startId 1, as the platform would
        // deliver a single message.
        Robolectric.buildService(GCMListenerService.class, i).create().startCommand(0, 1);
    }

    @Test
    public void offlineSplashRechecksAfterSettingsAndSkipOpensHome() throws Exception {
        // No active network makes the splash take its offline branch.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = c.get();
        AlertDialog d = dialog();
        assertEquals(splash.getString(R.string.msg_no_internet), shadowOf(d).getTitle());
        click(d, BUTTON_POSITIVE);
        // The positive button opens the system settings for a result rather than with a plain
        // start.
        Intent settings = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.Settings.ACTION_SETTINGS, settings.getAction());
        // A cancelled return makes the splash check again; with the network still absent it shows
        // a new dialog, which is why the next line waits for one that is not d.
        shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
        Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != d);
        click(dialog(), BUTTON_NEGATIVE);
        Host.started(splash, MainActivity.class);
        // The splash keeps a thread in mainThread; after destroy it must finish within the
        // one-second join, and join returns either way, so the assertion does the checking.
        Thread waiting = ReflectionHelpers.getField(splash, "mainThread");
        c.pause().stop().destroy();
        waiting.join(1000);
        assertFalse(waiting.isAlive());
    }

    @Test
    public void homeFillsSliderStripAndRowsOpensSubCategoriesAndSendsPushToken() {
        // Baseline for the shared token-post log.
        int gcm = Host.API.requests("set-user-gcm").size();
        // Granting before start means no permission prompt comes between the activity and its
        // first started intent.
        Host.grantPhoneState();
        MainActivity main = Host.start(MainActivity.class, null);
        // A first launch opens the help intro before anything else.
        Host.started(main, HelpIntro.class);
        ViewGroup rows = loaded(main, gcm);
        SliderLayout ads = main.findViewById(R.id.main_ads_slider);
        // One indicator dot per slide, so three ads.
        assertEquals(3, ads.getPagerIndicator().getChildCount());
        // Jumps straight to index 2 without animating, so getCurrentSlider returns the third ad at
        // once.
        ads.setCurrentPosition(2, false);
        ads.getCurrentSlider().getView().performClick(); // the third ad is FixIt Center's
        Host.started(main, ShopDetailsActivity.class);
        assertEquals("4", Host.last("get-shop-details").get("shopID"));
        assertEquals(3, cells(main.findViewById(R.id.main_categories_listView)));
        assertEquals(5, cells(rows.getChildAt(0).findViewById(R.id.list_item_main_category_items_listView)));
        TextView electronics = rows.getChildAt(0).findViewById(R.id.list_item_main_category_name_textView);
        assertEquals("Electronics", electronics.getText().toString());
        electronics.performClick();
        Host.started(main, SubCategoriesActivity.class);
        // The sub-category ids are sent as JSON array text in one form field.
        assertEquals("[1,2,3]", Host.last("get-sub-categories-featured-items").get("subCategories"));
        // In the same test firstTime is already false, so the second start must post one more
        // token (gcm + 1) and open no help intro.
        MainActivity again = Host.start(MainActivity.class, null);
        loaded(again, gcm + 1);
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void rationaleDialogRequestsPhoneStateAndGrantLoadsHome() {
        int gcm = Host.API.requests("set-user-gcm").size();
        // With the rationale flag set, MainActivity explains before asking.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, true);
        MainActivity main = Host.start(MainActivity.class, null);
        AlertDialog d = dialog();
        assertEquals(main.getString(R.string.label_msg_permission_explanation), shadowOf(d).getMessage());
        click(d, BUTTON_POSITIVE);
        // Request code 5 is the one the test hands back below.
        assertEquals(5, shadowOf(main).getLastRequestedPermission().requestCode);
        // The grant is set before the result is delivered, so a permission check inside the
        // callback agrees with the result.
        Host.grantPhoneState();
        main.onRequestPermissionsResult(5, new String[] {PHONE}, new int[] {0});
        loaded(main, gcm);
    }

    @Test
    public void drawerOpensFromToolbarRunsRowsAndBackClosesIt() {
        // The controller is kept so that a recreated activity can be seen through c.get().
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        Host.started(main, HelpIntro.class);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        View nav = main.findViewById(R.id.nav_view);
        // The toolbar toggle has no id, so it is found by its content description.
        View toggle = find(main.findViewById(R.id.toolbar), main.getString(R.string.navigation_drawer_open));
        toggle.performClick();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        main.onBackPressed();
        // Back must close the open drawer instead of finishing the activity.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START) || main.isFinishing());
        toggle.performClick();
        // Picking a drawer row also closes the drawer.
        find(nav, main.getString(R.string.title_help)).performClick();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        Host.started(main, HelpIntro.class);
        main.findViewById(R.id.nd_search_imageView).performClick();
        Host.started(main, SearchActivity.class);
        find(nav, main.getString(R.string.title_settings)).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        // Settings is opened for a result with request code 1118.
        assertEquals(1118, settings.requestCode);
        assertEquals(SettingsActivity.class.getName(), settings.intent.getComponent().getClassName());
        // Result code 1 is what SettingsActivity sets when the language changes (see the settings
        // test); MainActivity answers it by producing a new instance, which the next line waits
        // for.
        shadowOf(main).receiveResult(settings.intent, 1, null);
        Host.await(() -> c.get() != main);
    }

    @Test
    public void firstNotificationsFetchOnlyRecordsWhereToStart() {
        Host.API.base(); // the stand-in server is up before the first fetch
        Context c = app();
        int[] got = {-1};
        // With no stored id, the first fetch only stores the server's latest id (3 here) and never
        // calls back, so got stays -1.
        NotificationsManager.getNotifications(c, n -> got[0] = n);
        Host.await(() -> SettingManager.getIntSetting(c, "initID", -1) == 3);
        assertEquals(-1, got[0]);
        // The second fetch sends the stored id and reports 0 newer notifications.
        NotificationsManager.getNotifications(c, n -> got[0] = n);
        Host.await(() -> got[0] >= 0);
        assertEquals("3", Host.last("get-notifications").get("id"));
        assertEquals(0, got[0]);
        assertEquals(0, NotificationsManager.getNotifications(c).length());
    }

    @Test
    public void badgeCountsNewNotificationsAndListMarksAndOpensThem() {
        // Marks the first launch and help as done, so no intro activity is started.
        SettingManager.setBoolSetting(app(), "firstTime", false);
        SettingManager.setBoolSetting(app(), "helpSeen", true);
        int gcm = Host.API.requests("set-user-gcm").size();
        MainActivity main = Host.start(MainActivity.class, null);
        // The menu is captured before the permission result, which triggers the fetch that reveals
        // the badge.
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        Host.grantPhoneState(); // granted on the platform's prompt, after the menu exists
        main.onRequestPermissionsResult(5, new String[] {PHONE}, new int[] {0});
        loaded(main, gcm);
        Host.await(() -> menu.findItem(R.id.menu_notifications).isVisible());
        assertFalse(menu.findItem(R.id.menu_notifications2).isVisible());
        assertEquals("3", ((TextView) menu.findItem(R.id.menu_notifications).getActionView().findViewById(R.id.menu_badge)).getText().toString());
        // Setting the seen id to 1 makes the list treat the two rows after it as new: first two
        // rows new, third old.
        NotificationsManager.changeID(main, 1);
        // Selecting the badge item swaps it for the badgeless variant and opens the list.
        main.onOptionsItemSelected(menu.findItem(R.id.menu_notifications));
        assertTrue(menu.findItem(R.id.menu_notifications2).isVisible());
        NotificationsActivity list = Host.start(NotificationsActivity.class, Host.started(main, NotificationsActivity.class));
        ListView lv = list.findViewById(R.id.notifications_listView);
        assertEquals(3, lv.getAdapter().getCount());
        int[] marks = {R.drawable.notification_new, R.drawable.notification_new, R.drawable.notification_old};
        for (int i = 0; i < 3; i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            assertEquals(marks[i], shadowOf(((ImageView) row.findViewById(R.id.list_item_notification_new_imageView)).getDrawable()).getCreatedFromResId());
            if (i == 0)
                assertEquals("FixIt Center now replaces phone screens within one hour", ((TextView) row.findViewById(R.id.list_item_notification_text_textView)).getText().toString());
        }
        // Opening the list stores the newest id, 3.
        assertEquals(3, NotificationsManager.getID(list));
        lv.performItemClick(null, 0, 0);
        Host.started(list, ItemDetailsActivity.class);
        assertEquals("10", Host.last("get-item-details").get("itemID"));
    }

    @Test
    public void settingsStoreSwitchesPushOffPostsNothingAndArabicPicksArFields() throws Exception {
        SettingsActivity s = Host.start(SettingsActivity.class, null);
        // Each click flips its switch from the default on state to off.
        s.findViewById(R.id.settings_shop_updates_switch).performClick();
        s.findViewById(R.id.settings_favorites_updates_switch).performClick();
        assertFalse(NotificationsManager.isReceiveShopNotification(s) || NotificationsManager.isReceivePushNotification(s));
        // With both kinds of updates off, the service posts nothing.
        push("Sale", "4");
        assertTrue(shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
        JSONObject item = new JSONObject().put("title", "Shirt").put("title_ar", "Qamis");
        // With English still selected, the plain field is returned.
        assertEquals("Shirt", ServerOperations.getArabicValue(s, item, "title"));
        s.findViewById(R.id.settings_arabic_radioButton).performClick();
        // Picking Arabic sets result code 1, the value MainActivity reacts to.
        assertEquals(1, shadowOf(s).getResultCode());
        assertEquals("Qamis", ServerOperations.getArabicValue(app(), item, "title"));
        // An empty title_ar falls back to the plain title.
        assertEquals("Shirt", ServerOperations.getArabicValue(app(), item.put("title_ar", ""), "title"));
    }

    @Test
    public void pushPostsNotificationThatAsksThenOpensTheShop() {
        NotificationManager nm = app().getSystemService(NotificationManager.class);
        push("FixIt opens today", "4");
        // The service posts its notification under the fixed id 837794.
        Notification n = shadowOf(nm).getNotification(837794);
        assertEquals("FixIt opens today", shadowOf(n).getContentText());
        // Launching with the saved content intent reproduces tapping the notification.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        MainActivity main = Host.start(MainActivity.class, open);
        // Opening from the notification cancels it.
        assertNull(shadowOf(nm).getNotification(837794));
        Host.started(main, HelpIntro.class);
        // Before the shop opens, the push text is shown in a dialog for the user to confirm.
        AlertDialog d = dialog();
        assertEquals("FixIt opens today", shadowOf(d).getMessage());
        click(d, BUTTON_POSITIVE);
        Host.started(main, ShopDetailsActivity.class);
        assertEquals("4", Host.last("get-shop-details").get("shopID"));
    }
}
