// Stand-in for the log SDK's page hooks: an activity resumed (a) and paused (b).
package com.ss.android.common.c;

import android.app.Activity;
import android.util.Log;

public class b_2 {

    public static void a(Activity activity) {
        Log.v("AppLog", "resume " + activity.getClass().getName());
    }

    public static void b(Activity activity) {
        Log.v("AppLog", "pause " + activity.getClass().getName());
    }
}
