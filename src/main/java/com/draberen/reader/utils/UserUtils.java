/*
 * Static getters and setters over the default SharedPreferences, reached through the application
 * context stored by init. It also makes account calls through the sign-in SDK and has two bitmap
 * helpers. init must run before any other method that reads preferences or the account, because
 * they all use the stored context. Writes use apply, so they return at once and reach disk later.
 */
package com.draberen.reader.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.bytedance.sdk.account.a.a.a_2;
import com.bytedance.sdk.account.a.a.c_2;
import com.bytedance.sdk.account.c.AccountUser;
import com.bytedance.sdk.account.c.e;
import com.draberen.reader.models.events.StatusFlag;

import java.io.ByteArrayOutputStream;

import org.greenrobot.eventbus.EventBus;

/**
 * The user's app state kept in the default preferences: visitor mode, the first-run license
 * prompt, the script fetch time, the recommender switch, the video clarity and a logout ticket.
 */
public class UserUtils {
    /**
     * app.js and image-android.js are fetched again once this long has passed.
     */
    private static final long FETCH_INTERVAL = 7 * 24 * 60 * 60 * 1000L;

    /**
     * This is the application context, not an Activity, so holding it statically keeps no screen
     * alive.
     */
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
        // The default is true, so a fresh install reports the prompt as pending until
        // markNetworkPromptShown stores false.
        return shouldShowNetworkPrompt(true);
    }

    /**
     * The caller chooses what an unset key means.
     */
    public static boolean shouldShowNetworkPrompt(boolean def) {
        return prefs().getBoolean("network_prompt_first", def);
    }

    public static void markNetworkPromptShown() {
        prefs().edit().putBoolean("network_prompt_first", false).apply();
    }

    public static boolean isFetchExpired() {
        long last = prefs().getLong("script_fetch_time", 0);
        // An unset time reads as 0, so the first check is always expired. The interval is
        // 604,800,000 ms. If the clock is set back before the stored time, the gap is negative and
        // counts as not expired.
        return System.currentTimeMillis() - last >= FETCH_INTERVAL;
    }

    /**
     * Called when a script fetch has ended for good (done, or not there): records the time, so
     * the next fetch waits a week.
     */
    public static void checkWeeklyIconUpdate() {
        // Stores the current time, which isFetchExpired measures from.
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
        // Reads with the given context rather than the one stored by init.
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

    /** The logged-in user's session ticket, which the sign-in SDK names by the user's id; "" when signed out. */
    public static String getUserTicket() {
        // user.b() false gives ""; otherwise the id comes back as decimal text, so 42 becomes
        // "42".
        AccountUser user = e.a(context);
        return user.b() ? String.valueOf(user.getUserId()) : "";
    }

    public static String getUserLogoutFailedTicket() {
        // Empty string when none was stored.
        return prefs().getString("logout_failed_ticket", "");
    }

    public static void setUserLogoutFailedTicket(String ticket) {
        prefs().edit().putString("logout_failed_ticket", ticket).apply();
    }

    /**
     * Signs the user out in the account SDK, which forgets the user; StatusFlag(2, false) tells the
     * screens, as the account settings' logout does.
     */
    public static void clearUser() {
        e.b(context).a("user_logout", null, new a_2<c_2>() {
            @Override
            public void a(c_2 response) {
                // Posted without looking at the response.
                EventBus.getDefault().post(new StatusFlag(2, false));
            }
        });
    }

    /** Scales down to fit maxWidth x maxHeight, keeping the aspect ratio. */
    public static Bitmap scaleBitmap(Bitmap bitmap, double maxWidth, double maxHeight) {
        // The smaller of the two ratios makes both sides fit: 400 x 200 into 100 x 100 gives
        // min(0.25, 0.5) = 0.25, so 100 x 50. A bitmap smaller than the box gets a ratio above 1
        // and is enlarged. The int casts truncate.
        double scale = Math.min(maxWidth / bitmap.getWidth(), maxHeight / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
    }

    /** The bitmap as PNG bytes. */
    public static byte[] toBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
