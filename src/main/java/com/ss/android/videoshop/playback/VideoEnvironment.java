/*
 * Holds process-wide static state: an application Context and a debug flag. The getters return
 * null and false until the setters run, and the fields have no synchronization.
 */
package com.ss.android.videoshop.playback;

import android.content.Context;

public class VideoEnvironment {
    private static Context appContext;
    private static boolean debugEnabled;

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setDebug(boolean debug) {
        debugEnabled = debug;
    }

    public static boolean isDebug() {
        return debugEnabled;
    }
}
