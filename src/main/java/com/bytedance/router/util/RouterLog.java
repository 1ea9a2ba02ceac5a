/*
 * Wraps android.util.Log under a fixed default tag, SmartRouter, or a tag the caller passes. Debug
 * output is dropped unless setDebug(true) has been called, while warnings and errors are always
 * written.
 */
package com.bytedance.router.util;

import android.util.Log;

public final class RouterLog {
    /**
     * Process-wide switch, off by default, read on every debug call.
     */
    private static boolean debugEnabled = false;

    public static void setDebug(boolean debug) {
        debugEnabled = debug;
    }

    public static void debug(String msg) {
        debug("SmartRouter", msg);
    }

    public static void warn(String msg) {
        warn("SmartRouter", msg);
    }

    public static void error(String msg) {
        error("SmartRouter", msg);
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
