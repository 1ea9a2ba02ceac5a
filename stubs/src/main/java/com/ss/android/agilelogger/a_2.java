// Stand-in for the app log (ALog): it writes to Logcat; field a holds the config.
package com.ss.android.agilelogger;

import android.util.Log;

public class a_2 {
    private static final String TAG = "ALog";
    public static b_2 a;
    private static String packageClassName;
    private static boolean debug;

    public static void a(b_2 config) {
        a = config;
    }

    public static void setsPackageClassName(String className) {
        packageClassName = className;
    }

    public static void setDebug(boolean value) {
        debug = value;
    }

    /**
     * Flushes the log; Logcat needs none.
     */
    public static void a() {
    }

    /**
     * Forces the log to disk; Logcat needs none.
     */
    public static void c() {
    }

    public static void a(String tag, Throwable error) {
        Log.w(TAG, tag, error);
    }

    public static void b(String tag, Throwable error) {
        Log.e(TAG, tag, error);
    }
}
