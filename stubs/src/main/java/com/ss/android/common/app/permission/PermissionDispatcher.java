// Stand-in for the SDK's com.ss.android.common.app.permission.PermissionDispatcher: the app
// registers no permission requests with it, so a dispatched result has nobody to go to.
package com.ss.android.common.app.permission;

import android.app.Activity;

public class PermissionDispatcher {
    private static final PermissionDispatcher instance = new PermissionDispatcher();

    public static PermissionDispatcher getInstance() {
        return instance;
    }

    public void dispatchResult(Activity activity, String[] permissions, int[] grantResults) {
    }
}
