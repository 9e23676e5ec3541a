/*
 * Wraps one API address. performPOSTRequest URL-encodes a key/value table into a form body, posts
 * it on a new thread, and reads the whole reply as UTF-8. Through a main-looper Handler it then
 * closes the optional progress dialog and calls either response or serverNotFound. isOnline is a
 * separate static, blocking probe of ServerConstants.SERVER_BASE.
 */
package com.zenleno.vatrina.tools;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;

/**
 * Posts form values to the API off the main thread and hands the reply back on the main thread.
 */
public class ConnectionManager {

    /**
     * Exactly one of the two methods is called for each request, always on the main thread.
     */
    public interface ConnectionResponse {
        void response(String response);

        /**
         * Receives the IOException message, or the text "null" when the exception has none.
         */
        void serverNotFound(String response);
    }

    private Context context;
    private String url;
    /**
     * Has an effect only when context is an Activity, since a progress dialog needs a window.
     */
    private boolean showProgress;

    public ConnectionManager(Context context, String url, boolean showProgress) {
        this.context = context;
        this.url = url;
        this.showProgress = showProgress;
    }

    public void performPOSTRequest(final Hashtable<String, String> values, final ConnectionResponse connectionResponse) {
        // Shown before the thread starts, indeterminate and with no title or message; it stays up
        // until the reply is delivered.
        final ProgressDialog progressDialog = showProgress && context instanceof Activity ? ProgressDialog.show(context, null, null, true) : null;
        // Bound to the main looper so the callbacks run on the UI thread, whichever thread called
        // this method.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String body;
            boolean found;
            try {
                StringBuilder form = new StringBuilder();
                // Fields are joined in Hashtable iteration order; for example, {a=1, b=x y}
                // becomes a=1&b=x+y, with the two pairs in either order.
                for (Map.Entry<String, String> entry : values.entrySet()) {
                    if (form.length() > 0) form.append('&');
                    form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
                // getInputStream throws for HTTP error statuses such as 404, so those also take
                // the serverNotFound path.
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads in 4096-byte chunks until the end of the stream so the full body is kept
                // before it is decoded.
                for (int n; (n = in.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
                in.close();
                connection.disconnect();
                body = bytes.toString("UTF-8");
                found = true;
            } catch (IOException e) {
                // String.valueOf turns a null message into the text "null" instead of passing null
                // on.
                body = String.valueOf(e.getMessage());
                found = false;
            }
            // Copied into final locals because the lambda below can only capture effectively final
            // variables.
            final String result = body;
            final boolean ok = found;
            handler.post(() -> {
                // The dialog is dismissed on both outcomes, before the callback runs.
                if (progressDialog != null) progressDialog.dismiss();
                if (ok) connectionResponse.response(result);
                else connectionResponse.serverNotFound(result);
            });
        }).start();
    }

    /**
     * Blocking: the network is connected and the API answers with any HTTP status.
     */
    public static boolean isOnline(Context context) {
        try {
            NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnected()) return false;
            // Any response code counts as reachable; only a missing network, a connection failure
            // or a timeout returns false.
            HttpURLConnection connection = (HttpURLConnection) new URL(ServerConstants.SERVER_BASE).openConnection();
            // Five seconds each for connect and read, so the caller is blocked for about ten
            // seconds at most.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.getResponseCode();
            connection.disconnect();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
