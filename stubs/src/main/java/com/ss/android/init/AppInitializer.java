// Stand-in for the SDK's com.ss.android.init.AppInitializer: the start-up work an AbsApplication
// runs in a side process. The app has no side process that needs it, so it does nothing.
package com.ss.android.init;

import android.content.Context;

public class AppInitializer {

    public static void init(Context context) {
    }
}
