// Stand-in for the SDK's com.ss.android.newmedia.helper.StatusReportHelper: takes a screen's error
// and progress reports. Nothing here reports, so they are logged.
package com.ss.android.newmedia.helper;

import android.app.Activity;
import android.util.Log;

public class StatusReportHelper {
    private static final String TAG = "StatusReport";

    private final String screen;

    public StatusReportHelper(Activity activity) {
        screen = activity.getClass().getSimpleName();
    }

    public void reportError(int category, String flag) {
        Log.w(TAG, screen + " error " + category + " " + flag);
    }

    public void reportStatus(int category, String flag, int progress, int total) {
        Log.d(TAG, screen + " status " + category + " " + flag + " " + progress + "/" + total);
    }

    public void release() {
    }
}
