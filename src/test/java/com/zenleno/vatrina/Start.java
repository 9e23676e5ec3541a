/*
 * A single Robolectric test that runs the launch path and reports the home screen. It waits for
 * the splash to release, takes the MainActivity it starts and waits for the category rows. It then
 * prints the ad slider, the category strip, each row's products with prices, and the notification
 * badge. The screen qualifiers fix the decor view's size, which the bitmap copies, and native
 * graphics mode makes drawing produce real pixels for the PNG.
 */
package com.zenleno.vatrina;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: does the host's part (the stand-in API server, the permission prompt's
 * answer), starts SplashActivity and the MainActivity it launches, then prints the home screen and
 * saves a screenshot of it. Run with: mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void home() throws Exception {
        // The API address is read and printed before the splash starts, so its calls have
        // somewhere to go.
        System.out.println("API stand-in at " + Host.API.base());
        Host.grantPhoneState();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Host.await(() -> splash.release);
        MainActivity main = Host.next(splash, MainActivity.class);
        SliderLayout ads = main.findViewById(R.id.main_ads_slider);
        // The category strip's cells are the children of the list view's first child.
        ViewGroup categories = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_categories_listView)).getChildAt(0);
        RecyclerView rows = main.findViewById(R.id.main_categories_list_recyclerView);
        // Rows appear only after the home data loads, so the test waits for at least one before
        // reading them.
        Host.await(() -> rows.getChildCount() > 0);

        System.out.println("Ads slider: showing " + ads.getCurrentSlider().getUrl() + ", " + ads.getPagerIndicator().getChildCount() + " slides");
        StringBuilder strip = new StringBuilder("Categories:");
        for (int i = 0; i < categories.getChildCount(); i++)
            strip.append(" [").append(text(categories.getChildAt(i), R.id.list_item_category_name_textView))
                    .append(", ").append(text(categories.getChildAt(i), R.id.list_item_category_items_no_textView)).append("]");
        System.out.println(strip);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            ViewGroup items = (ViewGroup) ((ViewGroup) row.findViewById(R.id.list_item_main_category_items_listView)).getChildAt(0);
            StringBuilder line = new StringBuilder(text(row, R.id.list_item_main_category_name_textView) + ":");
            for (int j = 0; j < items.getChildCount(); j++)
                line.append(" [").append(text(items.getChildAt(j), R.id.list_item_product_title_textView))
                        .append(", ").append(text(items.getChildAt(j), R.id.list_item_product_price_textView)).append("]");
            System.out.println(line);
        }
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        // The toolbar menu is filled later than onCreate, so the test waits until the
        // notifications item exists.
        Host.await(() -> menu.findItem(R.id.menu_notifications) != null);
        MenuItem badge = menu.findItem(R.id.menu_notifications);
        // The badge count is read from the badge library's text view inside the item's action
        // view; a hidden item prints as none new.
        System.out.println("Notifications badge: " + (badge.isVisible() ? text(badge.getActionView(), com.mikepenz.actionitembadge.library.R.id.menu_badge) : "none new"));

        View screen = main.getWindow().getDecorView();
        // The bitmap takes the decor view's size, which the qualifiers fix at 360x640dp on an
        // xhdpi screen.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // a few frames, as a screen would draw them, so that the slider's scrolling settles
        for (int frame = 0; frame < 60; frame++) {
            screen.draw(new Canvas(bitmap));
            // Each pass moves the main looper's clock on by 16 ms, so 60 passes let 960 ms of
            // scheduled work run between drawings.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        // The relative path resolves against the working directory; the absolute form is what gets
        // printed.
        File file = new File("target/home.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
