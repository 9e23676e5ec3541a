/*
 * Links this install's push token to the user on the server through ServerOperations.setUserGCM,
 * using one static entry point.
 */
package com.zenleno.vatrina.gcm;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;
import com.zenleno.vatrina.tools.ServerOperations;

import java.io.IOException;

public class GCMManager {

    private static final String SENDER_ID = "vatrina";

    /**
     * Gets this install's push token off the main thread, then sends it with set-user-gcm.
     */
    public static void register(final Activity activity) {
        new Thread(() -> {
            try {
                // getToken blocks on the network, which is why this runs on its own thread.
                final String token = InstanceID.getInstance(activity).getToken(SENDER_ID, "GCM");
                // The server call is moved back to the UI thread; the empty listener ignores its
                // response.
                activity.runOnUiThread(() -> ServerOperations.setUserGCM(activity, token, response -> {
                }));
            } catch (IOException e) {
                // On failure the error is only logged and nothing retries.
                Log.e("GCMManager", "" + e);
            }
        }).start();
    }
}
