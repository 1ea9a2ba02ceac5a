/*
 * Keeps one read position per id in the "last_read" preferences under the key id +
 * "_last_position", with save, read and clear operations.
 */
package com.draberen.reader.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class LastReadPrefs {

    public static void saveLastReadPosition(Context context, int position, String id) {
        // Position 0 is never stored. 0 is also what the getter returns when nothing is stored, so
        // "at the start" and "never read" read back alike.
        if (position > 0 && id != null && !id.isEmpty() && context != null) {
            SharedPreferences sharedPref = context.getSharedPreferences(
                    "last_read", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt(id + "_last_position", position);
            editor.apply();
        }
    }

    public static int getLastReadPosition(Context context, String id) {
        if (context != null) {
            SharedPreferences sharedPref = context.getSharedPreferences(
                    "last_read", Context.MODE_PRIVATE);
            // String concatenation turns a null id into the key "null_last_position" instead of
            // throwing.
            return sharedPref.getInt(id + "_last_position", 0);
        }
        return 0;
    }

    public static void clearLastReadPosition(Context context, String id) {
        if (id != null && !id.isEmpty() && context != null) {
            SharedPreferences sharedPref = context.getSharedPreferences(
                    "last_read", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.remove(id + "_last_position");
            editor.apply();
        }
    }
}
