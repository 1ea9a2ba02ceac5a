// Stand-in for the videoshop helper that tells whether a view reaches into the system's gesture
// area at the left (a) or right (b) screen edge.
package com.ss.android.videoshop.l;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

public class f {
    public static boolean a(View view) {
        WindowInsets insets = Build.VERSION.SDK_INT >= 29 ? view.getRootWindowInsets() : null;
        if (insets == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[0] < insets.getSystemGestureInsets().left;
    }

    public static boolean b(View view) {
        WindowInsets insets = Build.VERSION.SDK_INT >= 29 ? view.getRootWindowInsets() : null;
        if (insets == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int screenWidth = view.getResources().getDisplayMetrics().widthPixels;
        return location[0] + view.getWidth() > screenWidth - insets.getSystemGestureInsets().right;
    }
}
