/*
 * Writes log lines through android.util.Log. Debug output is gated by the static debugEnabled
 * switch, and info output is always written.
 */
package com.draberen.reader.utils;

import android.util.Log;

/**
 * The app's log. Debug lines are written only while debugEnabled is set; it stays false in
 * release builds.
 */
public class Logger {
    private static final String TAG = "Reader";

    public static boolean debugEnabled = false;

    public static void debug(String message) {
        debugWithTag(TAG, message);
    }

    public static void debugWithTag(String tag, String message) {
        if (debugEnabled) {
            // String.valueOf turns a null message into the text "null".
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void log(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }
}
