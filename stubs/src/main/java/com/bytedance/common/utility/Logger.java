// Stand-in for the SDK logger com.bytedance.common.utility.Logger: writes to logcat; debug() says
// whether debug messages are on (the platform's log level for the "Logger" tag).
package com.bytedance.common.utility;

import android.util.Log;

public class Logger {
    private static final String TAG = "Logger";

    public static boolean debug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logException(String tag, String msg, Throwable e) {
        Log.w(tag, msg, e);
    }
}
