// Stand-in for the ByteDance UI helpers: dp, visibility, size and margins (-3 keeps a value), and
// the screen size.
package com.bytedance.common.utility;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

public class m {
    private static final int KEEP = -3;

    public static float a(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static void a(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static void a(View view, int width, int height) {
        ViewGroup.LayoutParams params = view != null ? view.getLayoutParams() : null;
        if (params == null) {
            return;
        }
        if (width != KEEP) {
            params.width = width;
        }
        if (height != KEEP) {
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    public static void a(View view, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams params = view != null ? view.getLayoutParams() : null;
        if (!(params instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
        if (left != KEEP) {
            margins.leftMargin = left;
        }
        if (top != KEEP) {
            margins.topMargin = top;
        }
        if (right != KEEP) {
            margins.rightMargin = right;
        }
        if (bottom != KEEP) {
            margins.bottomMargin = bottom;
        }
        view.setLayoutParams(margins);
    }

    public static int a(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int b(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
