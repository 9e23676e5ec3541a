/*
 * Static helpers that build and show platform dialogs and report the user's choice through small
 * callback interfaces; each takes an Activity because a dialog needs its window.
 * removeNotification cancels a posted notification by its id.
 */
package com.zenleno.vatrina.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;

import com.squareup.picasso.Picasso;
import com.zenleno.vatrina.ui.polites.GestureImageView;

public class DialogManager {

    public interface Confirm {
        void ok();
    }

    /**
     * Receives the 0-based index of the tapped entry in the items array.
     */
    public interface ConfirmChoice {
        void returnPosition(int position);
    }

    /**
     * OK calls confirm.ok(); cancel only closes the dialog.
     */
    public static void showConfirmDialog(Activity activity, String message, final Confirm confirm) {
        new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> confirm.ok())
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * Tapping an entry closes the list and passes its index; with items {"A","B"}, tapping B gives
     * 1. There is no cancel button, and dismissing with back reports nothing.
     */
    public static void showChoiceDialog(Activity activity, String title, String[] items, final ConfirmChoice confirmChoice) {
        new AlertDialog.Builder(activity).setTitle(title)
                .setItems(items, (dialog, which) -> confirmChoice.returnPosition(which)).show();
    }

    public static void showDialog(Activity activity, String message) {
        // Information only: OK just closes the dialog and nothing is reported back.
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * Shows the picture at url full screen in a GestureImageView.
     */
    public static void showImageDialog(Activity activity, String url) {
        // The full-screen theme without a title bar gives the image the whole screen for
        // GestureImageView to fit and pan.
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        GestureImageView imageView = new GestureImageView(activity);
        dialog.setContentView(imageView);
        // Picasso loads asynchronously, so the dialog appears first and the picture is set once it
        // arrives.
        Picasso.with(activity).load(url).into(imageView);
        dialog.show();
    }

    /**
     * The id must be the same one that was passed to notify when the notification was posted.
     */
    public static void removeNotification(Context context, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }
}
