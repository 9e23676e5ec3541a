package com.zenleno.vatrina.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class UtilityManager {

    /**
     * The user's id in every request: the device id where the platform allows it, else
     * ANDROID_ID, else "" (never null, as Hashtable refuses null).
     */
    public static String getIMEI(Context context) {
        String id = null;
        try {
            // getDeviceId throws without the phone-state permission and on newer platform
            // versions. Any exception falls through to ANDROID_ID.
            id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
        }
        if (id == null) id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static void openDialer(Activity activity, String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in. No call is placed, so no
        // call permission is needed.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public static void openBrowser(Activity activity, String link) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }
}
