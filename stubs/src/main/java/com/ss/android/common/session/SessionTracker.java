// Stand-in for the log SDK's com.ss.android.common.session.SessionTracker: an activity's resume and
// pause, handed to the log SDK's page hooks.
package com.ss.android.common.session;

import android.app.Activity;

import com.ss.android.common.c.b_2;

public class SessionTracker {

    public static void onResume(Activity activity) {
        b_2.a(activity);
    }

    public static void onPause(Activity activity) {
        b_2.b(activity);
    }
}
