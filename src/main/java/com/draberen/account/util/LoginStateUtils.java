/*
 * Asks the cloud account center's content provider, through ContentResolver.call, for this app's
 * login state and auto-login setting, and carries the module's other center requests. Every
 * request goes through callAccountCenter, which turns an unknown provider into null. Each reader
 * then maps null to state 0 or to false.
 */
package com.draberen.account.util;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/**
 * This app's login state as the system's cloud account center (com.mitara.cloudsync) keeps it;
 * state 3 means the center logs the app in with its account.
 */
public class LoginStateUtils {

    private static final Uri ACCOUNT_CENTER = Uri.parse("content://com.mitara.cloudsync.accountcenter");

    public static int getLoginState(Context context) {
        Bundle state = callAccountCenter(context, "request_get_login_state", null, null);
        return state == null ? 0 : state.getInt("login_state", 0);
    }

    public static boolean isAutoLoginEnabled(Context context) {
        // This makes the same request as getLoginState, so a caller that needs both pays for two
        // calls.
        Bundle state = callAccountCenter(context, "request_get_login_state", null, null);
        return state != null && state.getBoolean("auto_login", false);
    }

    /** The center's answer, or null where it gives none. */
    public static Bundle callAccountCenter(Context context, String method, String arg, Bundle extras) {
        try {
            return context.getContentResolver().call(ACCOUNT_CENTER, method, arg, extras);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
