/*
 * Keeps the chosen language code in the shared settings file under one key and applies it as the
 * locale of a context's resources. setLanguage only saves the code, so setAppLanguage must also
 * run before the change shows.
 */
package com.zenleno.vatrina.tools;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LanguageManager {

    private static final String KEY_LANGUAGE = "language";

    public static String getLanguage(Context context) {
        // Defaults to "en" when nothing has been stored.
        return SettingManager.getPreferences(context).getString(KEY_LANGUAGE, "en");
    }

    /**
     * Stores the language and returns whether it changed.
     */
    public static boolean setLanguage(Context context, String language) {
        // Comparing first lets callers skip reloading when the same language is chosen again.
        if (getLanguage(context).equals(language)) return false;
        // apply writes to disk asynchronously, but the new value can be read back at once.
        SettingManager.getPreferences(context).edit().putString(KEY_LANGUAGE, language).apply();
        return true;
    }

    /**
     * Applies the stored language to the context's resources.
     */
    public static void setAppLanguage(Context context) {
        Resources resources = context.getResources();
        // Copies the current configuration so that only the locale differs.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(new Locale(getLanguage(context)));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
