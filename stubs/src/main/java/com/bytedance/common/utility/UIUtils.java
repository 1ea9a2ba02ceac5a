// Stand-in for the SDK utility com.bytedance.common.utility.UIUtils: sets a view's background.
package com.bytedance.common.utility;

import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.view.View;

public class UIUtils {

    public static void setViewBackground(View view, Drawable background) {
        ViewCompat.setBackground(view, background);
    }
}
