// Stand-in for the SDK utility com.bytedance.common.utility.ViewUtils: sets a view's background.
package com.bytedance.common.utility;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewUtils {

    public static void setViewBackground(View view, Drawable background) {
        view.setBackground(background);
    }
}
