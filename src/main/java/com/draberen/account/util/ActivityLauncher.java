/*
 * Starts a screen for a result using either the reader's slide-in helper or
 * Activity.startActivityForResult, passing the intent and requestCode unchanged.
 */
package com.draberen.account.util;

import android.app.Activity;
import android.content.Intent;

import com.draberen.reader.utils.CommonUtils;

public class ActivityLauncher {

    /** Starts intent for requestCode, sliding in when slideIn is set. */
    public static void launch(Activity activity, Intent intent, boolean slideIn, int requestCode) {
        if (slideIn) {
            CommonUtils.startSlideInActivityForResult(activity, intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
