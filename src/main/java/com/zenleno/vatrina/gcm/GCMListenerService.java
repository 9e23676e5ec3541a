/*
 * Turns each incoming push payload into a system notification unless NotificationsManager says
 * push is off. The payload's msg is the notification text and, together with shopID, is put as
 * extras on the MainActivity intent that runs when the notification is tapped.
 */
package com.zenleno.vatrina.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.zenleno.vatrina.MainActivity;
import com.zenleno.vatrina.R;
import com.zenleno.vatrina.tools.NotificationsManager;

/**
 * Posts a push message as notification 837794 (when push notifications are on); tapping it opens
 * MainActivity with the message's "msg" and "shopID".
 */
public class GCMListenerService extends GcmListenerService {

    /**
     * Channel the notification is posted on; it is created on every message, and creating a
     * channel that already exists leaves it as it is.
     */
    private static final String CHANNEL_ID = "push";

    @Override
    public void onMessageReceived(String from, Bundle data) {
        // Checked first, so when push is disabled the message is dropped silently.
        if (!NotificationsManager.isReceivePushNotification(this)) return;
        String msg = data.getString("msg");
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("msg", msg);
        intent.putExtra("shopID", data.getString("shopID"));
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so each message
        // overwrites the extras of the one before.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        // A fixed id means a new push replaces the notification already shown instead of adding
        // another.
        notificationManager.notify(837794, new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(msg)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
    }
}
