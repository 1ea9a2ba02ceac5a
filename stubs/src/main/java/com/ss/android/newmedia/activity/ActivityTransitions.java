// Stand-in for the SDK's com.ss.android.newmedia.activity.ActivityTransitions: the enter and exit
// animation for an "activity_trans_type". The types name the SDK's animations, which this app
// does not ship, so the platform's default transition stays.
package com.ss.android.newmedia.activity;

import android.app.Activity;

public class ActivityTransitions {

    public static void overrideEnterTransition(Activity activity, int type) {
    }

    public static void overrideExitTransition(Activity activity, int type) {
    }
}
