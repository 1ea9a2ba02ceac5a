/*
 * Maps the running app's package to its tracker id: only the reader's package gets "25", any other
 * app gets an empty string.
 */
package com.draberen.updater;

import android.content.Context;

/**
 * Facts about the running app that the updater reports with.
 */
public class DeviceInfo {
    /**
     * The tracker's id of the running app. Its events are named "A", the id and a four-digit
     * number (the reader's are A25xxxx); other apps have none here.
     */
    public static String getTrackerAppId(Context context) {
        if ("com.draberen.reader".equals(context.getApplicationContext().getPackageName())) {
            return "25";
        }
        return "";
    }
}
