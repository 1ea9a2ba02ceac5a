// Stand-in for the videoshop logger: writes to the Android log.
package com.ss.android.videoshop.log;

import android.util.Log;

public class VideoLogger {
    private static final String TAG = "VideoShop";

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
