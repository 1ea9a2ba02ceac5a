/*
 * Maps light themes to their night variants while night mode is on, and reads clickable
 * backgrounds from styles. The night mapping works only on API 21 and above, where the static
 * table is built; elsewhere every lookup returns its input.
 */
package com.ss.android.theme;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseArray;

import com.ss.android.common.R;

public class ThemeResolver {
    /**
     * Computed once when the class loads; RippleCompat also reads it to decide whether to set
     * backgrounds.
     */
    final static boolean nightModeSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    public static boolean isNightModeSupported() {
        return nightModeSupported;
    }

    private static SparseArray<Integer> nightThemeMap;

    static {
        if (nightModeSupported) {
            nightThemeMap = new SparseArray<Integer>();
            // Only these three themes have night counterparts; any other id passes through
            // unchanged.
            nightThemeMap.put(R.style.Theme_Light_NoActionBar, R.style.Theme_Night_NoActionBar);
            nightThemeMap.put(R.style.Theme_Transparent, R.style.Theme_Night_Transparent);
            nightThemeMap.put(R.style.Theme_Video, R.style.Theme_Night_Video);
        } else {
            nightThemeMap = null;
        }
    }

    static int resolveNightTheme(int themeResId) {
        if (nightThemeMap == null) {
            return themeResId;
        }
        if (!NightModeManager.isNightMode()) {
            return themeResId;
        }

        // E.g. in night mode Theme_Video maps to Theme_Night_Video; SparseArray.get returns null
        // for unmapped ids, which keeps the original id.
        Integer nightThemeId = nightThemeMap.get(themeResId);

        return nightThemeId == null ? themeResId : nightThemeId;
    }

    public interface ThemeActivity {
        int getOriginTheme();
        void setTheme(int resid);
    }

    public static  void setTheme(Activity activity) {
        if (activity == null) {
            return;
        }

        if (activity instanceof ThemeActivity) {
            ThemeActivity tac = (ThemeActivity)activity;
            int theme = tac.getOriginTheme();
            // A negative origin theme means nothing is reapplied; activities that don't implement
            // ThemeActivity are ignored.
            if (theme >= 0) {
                tac.setTheme(theme);
            }
        }
    }

    private static Drawable obtainBackground(Context context, int styleId) {
        if (context == null || styleId <= 0) {
            return null;
        }

        final int[] attrs = new int[] { android.R.attr.background };
        // Reads android:background from the style, and the array is recycled before the drawable
        // is returned; a style without a background gives null.
        TypedArray a = context.obtainStyledAttributes(styleId, attrs);
        if (a != null) {
            Drawable drawable = a.getDrawable(0);
            a.recycle();
            return drawable;
        }
        return null;
    }

    public static Drawable getBorderlessDrawable(Context context) {
        return obtainBackground(context, R.style.ClickableBorderless);
    }

    public static Drawable getRippleDrawable(Context context) {
        return obtainBackground(context, R.style.Clickable_OnlyRippleEffect);
    }
}
