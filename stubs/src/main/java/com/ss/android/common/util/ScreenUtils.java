// Stand-in for the SDK utility com.ss.android.common.util.ScreenUtils: the status bar height from
// the platform's status_bar_height; the vendor light-status-bar extension (a ROM feature) is
// absent on this platform.
package com.ss.android.common.util;

import android.content.Context;
import android.view.Window;

public class ScreenUtils {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean preferTransparentStatusBar() {
        return false;
    }

    public static boolean hasLightStatusBarExtension() {
        return false;
    }

    public static void setLightStatusBarExtension(boolean light, Window window) {
    }
}
