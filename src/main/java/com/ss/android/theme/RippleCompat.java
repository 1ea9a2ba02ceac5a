/*
 * Chooses a ripple strategy once per process by API level and uses it to resolve night themes and
 * set ripple backgrounds on views. The legacy strategy leaves themes unchanged and loads drawables
 * by resource id. The Lollipop strategy maps themes through ThemeResolver and prefers the styled
 * borderless background.
 */
package com.ss.android.theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.bytedance.common.utility.UIUtils;

public class RippleCompat {
    /**
     * Set once in the static initializer; every public method delegates to it.
     */
    static RippleImpl impl;

    static {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            impl = new LegacyRippleImpl();
        } else {
            impl = new LollipopRippleImpl();
        }
    }

    interface RippleImpl {
        int resolveTheme(int theme);
        Drawable getRippleDrawable(Context context, int themeResId, boolean borderless);
    }

    public static int resolveTheme(int theme) {
        return impl.resolveTheme(theme);
    }

    public static Drawable getRippleDrawable(Context context, boolean borderless) {
        // Passes theme id 0, so the id-based fallback always returns null. Before Lollipop this
        // therefore returns null; on Lollipop it returns ThemeResolver's borderless background, or
        // null.
        return impl.getRippleDrawable(context, 0, borderless);
    }

    public static void setBorderlessBackground(View view) {
        // Runs only when ThemeResolver.nightModeSupported is true, i.e. on API 21 and above, so
        // older views keep their background.
        if (view != null && ThemeResolver.nightModeSupported) {
            Drawable background = getRippleDrawable(view.getContext(), false);
            UIUtils.setViewBackground(view, background);
        }
    }

    public static void setRectRippleBackground(View view) {
        if (view != null && ThemeResolver.nightModeSupported) {
            // Uses the ripple-only style rather than the borderless one.
            Drawable background = ThemeResolver.getRippleDrawable(view.getContext());
            UIUtils.setViewBackground(view, background);
        }
    }

    static class LegacyRippleImpl implements RippleImpl {

        @Override
        public Drawable getRippleDrawable(Context context, int themeResId, boolean borderless) {
            return getDrawable(context, themeResId);
        }

        public Drawable getDrawable(Context context, int themeResId) {
            // A null context or an id of 0 or less yields null.
            if (context != null && themeResId > 0) {
                return context.getResources().getDrawable(themeResId);
            }
            return null;
        }

        @Override
        public int resolveTheme(int theme) {
            return theme;
        }
    }

    static class LollipopRippleImpl extends LegacyRippleImpl {

        @Override
        public int resolveTheme(int theme) {
            return ThemeResolver.resolveNightTheme(theme);
        }

        @Override
        public Drawable getRippleDrawable(Context context, int themeResId, boolean borderless) {
            Drawable borderlessDrawable = ThemeResolver.getBorderlessDrawable(context);
            // Falls back to the id-based lookup only when the style supplies no background.
            if (borderlessDrawable == null) {
                borderlessDrawable = super.getRippleDrawable(context, themeResId, borderless);
            }

            return borderlessDrawable;
        }

        @SuppressLint("NewApi")
        @Override
        public Drawable getDrawable(Context context, int themeResId) {
            if (context != null && themeResId > 0) {
                // Context.getDrawable exists from API 21, and this class is chosen only on
                // Lollipop and above.
                return context.getDrawable(themeResId);
            }
            return null;
        }
    }
}
