/*
 * Small static checks for the screens: pixel conversion, reading one permission out of a
 * permission result, and checking the form of a number with an optional area code. Mainland
 * numbers are checked by CommonUtils.isPhoneNumber.
 */
package com.draberen.reader.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import smartisan.util.DeviceUtils;

public class CommonHelper {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest: density 2.75 and 10 dp give 27.5 + 0.5, so
        // 28 px.
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    /**
     * True when the permission is among the answered ones and was granted.
     */
    public static boolean isPermissionGranted(String permission, String[] permissions, int[] grantResults) {
        if (permissions == null || grantResults == null) {
            return false;
        }
        // Stops at the shorter array, and the first entry naming the permission decides, even if
        // the permission appears again later.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (TextUtils.equals(permission, permissions[i])) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }

    /**
     * A number with its area code: "+86" is followed directly by a mainland mobile number, any
     * other code by a space and the local number. A number without a code is a mainland one.
     */
    public static boolean isPhoneNumber(String phoneWithCode) {
        if (phoneWithCode == null) {
            return false;
        }
        if (!phoneWithCode.startsWith("+")) {
            return CommonUtils.isPhoneNumber(phoneWithCode);
        }
        if (phoneWithCode.startsWith("+86")) {
            // substring(3) drops "+86" and trim removes an optional space, so "+86 13812345678"
            // and "+8613812345678" both check "13812345678".
            return CommonUtils.isPhoneNumber(phoneWithCode.substring(3).trim());
        }
        // Any other code takes 1 to 4 digits, exactly one space and 4 to 14 digits: "+1 5551234"
        // passes, "+15551234" does not.
        return phoneWithCode.matches("\\+\\d{1,4} \\d{4,14}");
    }

    public static boolean isSmartisanDevice() {
        return DeviceUtils.isSmartisanDevice();
    }
}
