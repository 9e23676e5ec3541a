/*
 * Typed getters and setters for boolean, int and JSON-array values, all over the file returned by
 * getPreferences; LanguageManager reads the same file through this package-private method.
 */
package com.zenleno.vatrina.tools;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * All settings live in one SharedPreferences file.
 */
public class SettingManager {

    /**
     * Package-private so that only classes in tools use it directly; MODE_PRIVATE keeps the file
     * to this app.
     */
    static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static boolean getBoolSetting(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void setBoolSetting(Context context, String key, boolean value) {
        // apply saves in the background, but a get straight after it already sees the new value.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static int getIntSetting(Context context, String key, int defaultValue) {
        // Reading a key that was stored as a different type throws ClassCastException.
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static void setIntSetting(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static JSONArray getJSONArraySetting(Context context, String key) {
        try {
            // A missing key falls back to "[]" and so gives an empty array.
            return new JSONArray(getPreferences(context).getString(key, "[]"));
        } catch (JSONException e) {
            // Unparsable text also gives an empty array, so callers never receive null.
            return new JSONArray();
        }
    }

    public static void setJSONArraySetting(Context context, String key, JSONArray value) {
        // Stored as the array's JSON text; [1,2] is saved as the string "[1,2]".
        getPreferences(context).edit().putString(key, value.toString()).apply();
    }
}
