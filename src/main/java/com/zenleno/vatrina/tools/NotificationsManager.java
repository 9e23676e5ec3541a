/*
 * Polls the server for shop notifications, keeps every fetched notification in a JSON array stored
 * through SettingManager, and reports how many stored entries are newer than a saved threshold id.
 * The listener form of getNotifications picks the id to request from, appends the reply to the
 * stored array and then counts. The other static methods read or write the single settings it
 * relies on. The very first successful reply only seeds a starting id, so notifications that
 * existed before the first poll are neither stored nor counted.
 */
package com.zenleno.vatrina.tools;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsManager {

    /**
     * These are setting keys, not JSON keys: KEY_ID shares the string id with
     * ServerConstants.TAG_ID but lives in separate storage.
     */
    private static final String KEY_ID = "id";
    /**
     * Holds a one-shot starting id for the next poll, with -1 meaning unset.
     */
    private static final String KEY_INIT_ID = "initID";
    private static final String KEY_FIRST_TIME = "firstTime";
    private static final String KEY_NOTIFICATIONS = "notifications";
    private static final String KEY_RECEIVE_SHOP_NOTIFICATION = "receiveShopNotifications";
    private static final String KEY_RECEIVE_PUSH_NOTIFICATION = "receivePushNotifications";

    /**
     * Called only after a successful reply that is not the first one; it is not called when shop
     * notifications are off or when the reply fails to parse as JSON.
     */
    public interface NotificationsListener {
        void gotNewNotifications(int notificationsCount);
    }

    public static void getNotifications(final Context context, final NotificationsListener notificationsListener) {

        if (isReceiveShopNotification(context)) {
            final JSONArray notificationsJsonArray = SettingManager.getJSONArraySetting(context, KEY_NOTIFICATIONS);
            int id;
            // A pending initID takes priority and is cleared at once, so it drives exactly one
            // request; e.g. initID 17 requests from 17, and the next poll falls back to the stored
            // list.
            final int initIDTemp = SettingManager.getIntSetting(context, KEY_INIT_ID, -1);
            if (initIDTemp > -1) {
                id = initIDTemp;
                SettingManager.setIntSetting(context, KEY_INIT_ID, -1);
            } else
                try {
                    // Requests from the id of the last stored notification; with an empty array,
                    // index -1 throws and id becomes 0.
                    id = notificationsJsonArray.getJSONObject(notificationsJsonArray.length() - 1).getInt(ServerConstants.TAG_ID);
                } catch (Exception e) {
                    id = 0;
                }

            ServerOperations.getNotifications(context, id, new ServerOperations.ResponseListener() {

                @Override
                public void done(String response) {
                    try {
                        JSONObject responseJsonObject = new JSONObject(response);
                        JSONArray newNotificationsJsonArray = responseJsonObject.getJSONArray(ServerConstants.TAG_NOTIFICATIONS);
                        // On the first successful reply the fetched notifications are not stored:
                        // only the last one's id is kept as initID, and the listener is not
                        // called.
                        if (SettingManager.getBoolSetting(context, KEY_FIRST_TIME, true)) {
                            SettingManager.setBoolSetting(context, KEY_FIRST_TIME, false);
                            if (newNotificationsJsonArray.length() > 0) {
                                final int lastID = newNotificationsJsonArray.getJSONObject(newNotificationsJsonArray.length() - 1).getInt(ServerConstants.TAG_ID);
                                SettingManager.setIntSetting(context, KEY_INIT_ID, lastID);
                            }
                        } else {
                            if (newNotificationsJsonArray.length() > 0) {
                                JSONObject notificationJsonObject;
                                int time;
                                for (int i = 0; i < newNotificationsJsonArray.length(); i++) {
                                    notificationJsonObject = newNotificationsJsonArray.getJSONObject(i);
                                    time = ServerOperations.getIntValue(notificationJsonObject, ServerConstants.TAG_TIME);
                                    // Replaces the server time value with the current millisecond
                                    // clock minus that value before the object is appended.
                                    notificationJsonObject.put(ServerConstants.TAG_TIME, System.currentTimeMillis() - time);
                                    notificationsJsonArray.put(notificationJsonObject);
                                }
                                SettingManager.setJSONArraySetting(context, KEY_NOTIFICATIONS, notificationsJsonArray);
                            }
                            // Counts across the whole stored array, not just this reply; e.g.
                            // stored ids 3, 5, 8 with threshold 5 give a count of 1.
                            int newCount = 0;
                            final int oldID = getID(context);
                            int tempID;
                            for (int i = 0; i < notificationsJsonArray.length(); i++) {
                                tempID = notificationsJsonArray.getJSONObject(i).getInt(ServerConstants.TAG_ID);
                                if (tempID > oldID)
                                    newCount++;
                            }
                            notificationsListener.gotNewNotifications(newCount);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Threshold id for counting new notifications, 0 when never set; changeID updates it.
     */
    public static int getID(Context context) {
        return SettingManager.getIntSetting(context, KEY_ID, 0);
    }

    public static void changeID(Context context, int id) {
        SettingManager.setIntSetting(context, KEY_ID, id);
    }

    public static JSONArray getNotifications(Context context) {
        return SettingManager.getJSONArraySetting(context, KEY_NOTIFICATIONS);
    }

    public static void setReceiveShopNotification(Context context, boolean isReceive) {
        SettingManager.setBoolSetting(context, KEY_RECEIVE_SHOP_NOTIFICATION, isReceive);
    }

    public static void setReceivePushNotification(Context context, boolean isReceive) {
        SettingManager.setBoolSetting(context, KEY_RECEIVE_PUSH_NOTIFICATION, isReceive);
    }

    /**
     * Both flags default to true when unset, and only the shop flag gates polling in this class.
     */
    public static boolean isReceiveShopNotification(Context context) {
        return SettingManager.getBoolSetting(context, KEY_RECEIVE_SHOP_NOTIFICATION, true);
    }

    public static boolean isReceivePushNotification(Context context) {
        return SettingManager.getBoolSetting(context, KEY_RECEIVE_PUSH_NOTIFICATION, true);
    }
}
