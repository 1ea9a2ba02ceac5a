/*
 * Reads one permission's answer out of the arrays that the platform passes to
 * onRequestPermissionsResult.
 */
package com.draberen.feedbackhelper.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Reads runtime permission results.
 */
public class PermissionHelper {
    /**
     * Whether {@code permission} was granted in this result.
     */
    public static boolean isPermissionGranted(Activity activity, String permission,
            String[] permissions, int[] grantResults, boolean showedRationale) {
        // Stops at the shorter array, so mismatched lengths never index past either. A permission
        // missing from the result, including an empty result from a cancelled request, counts as
        // not granted.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (permission.equals(permissions[i])) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }
}
