/*
 * Builds share text for the app, an item or a category and hands it to one private helper that
 * opens the system chooser. Item and category fields are read with ServerOperations.getValue and
 * ServerConstants tags.
 */
package com.zenleno.vatrina.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenleno.vatrina.R;

import org.json.JSONObject;

/**
 * Each share is a plain-text ACTION_SEND offered through the chooser.
 */
public class ShareManager {

    public static void shareApp(Activity activity) {
        // The app name on one line, then the store listing address built from this package name.
        share(activity, activity.getString(R.string.app_name) + "\nhttps://play.google.com/store/apps/details?id=" + activity.getPackageName());
    }

    public static void shareItem(Activity activity, JSONObject itemJsonObject) {
        // Three lines: title, price and shop title, each as getValue returns it.
        share(activity, ServerOperations.getValue(itemJsonObject, ServerConstants.TAG_TITLE) + "\n"
                + ServerOperations.getValue(itemJsonObject, ServerConstants.TAG_PRICE) + "\n"
                + ServerOperations.getValue(itemJsonObject, ServerConstants.TAG_SHOP_TITLE));
    }

    public static void shareCategory(Context context, JSONObject categoryJsonObject, String itemsCount) {
        // A category named Clothing with itemsCount "3" gives "Clothing (3)"; the count text is
        // used exactly as passed.
        share(context, ServerOperations.getValue(categoryJsonObject, ServerConstants.TAG_NAME) + " (" + itemsCount + ")");
    }

    private static void share(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // A null chooser title leaves the platform default, and the user picks the target app each
        // time.
        context.startActivity(Intent.createChooser(intent, null));
    }
}
