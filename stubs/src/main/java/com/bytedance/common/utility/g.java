// Stand-in for the SDK's logger: a = warn, b = debug, c = info, d = error, to Logcat.
package com.bytedance.common.utility;

import android.util.Log;

public class g {
    private static final String TAG = "Logger";

    public static void a(String tag, String message) {
        Log.w(tag, message);
    }

    public static void a(Throwable error) {
        Log.w(TAG, error);
    }

    public static void b(String message) {
        Log.d(TAG, message);
    }

    public static void b(String tag, String message) {
        Log.d(tag, message);
    }

    public static void c(String tag, String message) {
        Log.i(tag, message);
    }

    public static void d(String tag, String message) {
        Log.e(tag, message);
    }
}
