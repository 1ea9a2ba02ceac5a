// Stand-in for the SDK's com.ss.android.newmedia.app.NewMediaTracker: nothing is tracked per
// activity here.
package com.ss.android.newmedia.app;

import android.app.Activity;

public class NewMediaTracker {

    public static void onActivityDestroy(Activity activity) {
    }
}
