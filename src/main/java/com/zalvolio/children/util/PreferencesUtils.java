/*
 * Reads and writes single int and String values. Each call opens the preferences by
 * PREFERENCE_NAME, so every caller in the app shares the same stored values.
 */
package com.zalvolio.children.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings (login state, session, SIP account, push alias), kept in one private
 * preferences file.
 */
public class PreferencesUtils {

    /**
     * Changing this name points every read at a new, empty file, so all stored values would come
     * back as defaults.
     */
    private static final String PREFERENCE_NAME = "zalvolio_children";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    /**
     * Returns null when the key is absent.
     */
    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        // defaultValue is returned only when the key is absent.
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        // apply writes to disk in the background, but the next get sees the new value at once.
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }
}
