// Stand-in for the router SDK's com.bytedance.router.RouterIntent: the app routes nothing through
// the router, so an intent is taken as it is.
package com.bytedance.router;

import android.content.Intent;

public class RouterIntent {

    public static boolean isWrapped(Intent intent) {
        return true;
    }

    public static Intent wrap(Intent intent) {
        return intent;
    }
}
