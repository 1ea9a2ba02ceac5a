package com.draberen.reader.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The user's app state kept in the default preferences: visitor mode, the first-run license
 * prompt, the script fetch time, the recommender switch, the video clarity and a logout ticket.
 */
public class UserUtils {
    /**
     * app.js and image-android.js are fetched again once this long has passed.
     */
    private static final long FETCH_INTERVAL = 7 * 24 * 60 * 60 * 1000L;

    private static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getIsVisitorMode() {
        return prefs().getBoolean("visitor_mode", false);
    }

    public static void setIsVisitorMode(boolean visitorMode) {
        prefs().edit().putBoolean("visitor_mode", visitorMode).apply();
    }

    /**
     * True until the user accepts the license dialog.
     */
    public static boolean getNetworkPromotFirst() {
        return shouldShowNetworkPrompt(true);
    }

    public static boolean shouldShowNetworkPrompt(boolean def) {
        return prefs().getBoolean("network_prompt_first", def);
    }

    public static void markNetworkPromptShown() {
        prefs().edit().putBoolean("network_prompt_first", false).apply();
    }

    public static boolean isFetchExpired() {
        long last = prefs().getLong("script_fetch_time", 0);
        return System.currentTimeMillis() - last >= FETCH_INTERVAL;
    }

    /**
     * Called when a script fetch has ended for good (done, or not there): records the time, so
     * the next fetch waits a week.
     */
    public static void checkWeeklyIconUpdate() {
        prefs().edit().putLong("script_fetch_time", System.currentTimeMillis()).apply();
    }

    public static void setWeeklyIconUpdateTime(long time) {
        prefs().edit().putLong("weekly_icon_update_time", time).apply();
    }

    public static void setIconUpdateTime(long time) {
        prefs().edit().putLong("icon_update_time", time).apply();
    }

    /**
     * The switch on the system settings screen writes this key; it is on by default.
     */
    public static boolean isRecommenderEnabled(Context c) {
        return PreferencesUtils.getBooleanWithDefault(c, "apply_recommender_system_android", true);
    }

    /**
     * On the scale PlayConfigManager uses (Resolution ordinal minus one); 0 until one is chosen.
     */
    public static int getVideoClearly() {
        return prefs().getInt("video_clearly", 0);
    }

    public static void setVideoClearly(int clearly) {
        prefs().edit().putInt("video_clearly", clearly).apply();
    }

    public static String getUserLogoutFailedTicket() {
        return prefs().getString("logout_failed_ticket", "");
    }

    public static void setUserLogoutFailedTicket(String ticket) {
        prefs().edit().putString("logout_failed_ticket", ticket).apply();
    }
}
