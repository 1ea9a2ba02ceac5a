/*
 * Process-wide night-mode flag that announces changes through ThemeEvents, plus helpers that build
 * progress dialogs themed to match the mode.
 */
package com.ss.android.theme;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;

import com.ss.android.common.event.ThemeEvents;

public class NightModeManager {
    public static final ThemeEvents.ThemeEvent themeChangedEvent = new ThemeEvents.ThemeEvent("TYPE_THEME_CHANGED");
    public static final ThemeEvents.ThemeEvent nightModeChangedEvent = new ThemeEvents.ThemeEvent("TYPE_NIGHT_MODE_CHANGED");

    /**
     * Starts false and changes only through the two setters below.
     */
    private static boolean nightMode = false;

    public static void setNightModeToggled(boolean toggledOn) {
        // Posts themeChangedEvent with the new value only on a real change, so setting the same
        // value twice posts only once.
        if (nightMode != toggledOn) {
            nightMode = toggledOn;
            ThemeEvents.post(themeChangedEvent, nightMode);
        }
    }

    /**
     * Updates the flag without posting, so listeners are not told; a later setNightModeToggled
     * with the same value then posts nothing either.
     */
    public static void setNightModeToggledWithoutNotify(boolean toggledOn) {
        if (nightMode != toggledOn) {
            nightMode = toggledOn;
        }
    }

    public static boolean isNightMode() {
        return nightMode;
    }


    public static ProgressDialog createProgressDialog(Context context, boolean nightMode) {
        // Below API 11 the mode is ignored and a default dialog is returned.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) ?
                DialogCompat.createProgressDialog(context, nightMode) :
                new ProgressDialog(context);
    }

    public static ProgressDialog createProgressDialog(Context context) {
        return createProgressDialog(context, nightMode);
    }

    /**
     * Keeps the API 11 themed constructor behind the version check above.
     */
    static class DialogCompat {
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public static ProgressDialog createProgressDialog(Context context, boolean nightMode) {
            return new ProgressDialog(context,
                    nightMode ? ProgressDialog.THEME_HOLO_DARK : ProgressDialog.THEME_HOLO_LIGHT);
        }
    }
}
