/*
 * Thin static helpers over the app's default SharedPreferences. Every getter reads with a fixed or
 * caller-given default. Every writer commits through apply(), so the change is visible in memory
 * at once and reaches disk asynchronously.
 */
package com.draberen.reader.utils;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class PreferencesUtils {

    public static void putString2(Context c, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(c).edit().putString(key, value).apply();
    }

    /**
     * Returns "" rather than null when the key is absent, so a missing key cannot be told apart
     * from a stored empty string.
     */
    public static String getString2(Context c, String key) {
        return PreferenceManager.getDefaultSharedPreferences(c).getString(key, "");
    }

    /**
     * An absent key reads as false; use getBooleanWithDefault when a missing value must mean true.
     */
    public static Boolean getBoolean2(Context c, String key) {
        return PreferenceManager.getDefaultSharedPreferences(c).getBoolean(key, false);
    }

    public static Boolean getBooleanWithDefault(Context c, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(c).getBoolean(key, defaultValue);
    }

    public static void putBoolean2(Context c, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(c).edit().putBoolean(key, value).apply();
    }

    public static void removeKey(Context context, String key) {
        // A null or empty key is skipped without touching the preferences.
        if (!TextUtils.isEmpty(key)) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().remove(key).apply();
        }
    }

    public static int getInt2(Context c, String key, int def) {
        return PreferenceManager.getDefaultSharedPreferences(c).getInt(key, def);
    }

    public static void putInt2(Context c, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(c).edit().putInt(key, value).apply();
    }
}
