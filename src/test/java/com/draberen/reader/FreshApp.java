/*
 * Clears the static state that outlives Robolectric's per-test app. Three singletons are set to
 * null, two static maps are emptied and the throttle's last click time is set back. Fields are
 * looked up by name, so renaming any of them makes reset throw NoSuchFieldException instead of
 * skipping it.
 */
package com.draberen.reader;

import android.support.v4.content.FileProvider;

import com.draberen.account.data.AccountInfo;
import com.draberen.reader.database.ReaderDatabaseHelper;
import com.draberen.reader.services.UserDataService;
import com.draberen.reader.utils.ClickThrottle;
import com.ss.android.videoshop.cache.VideoPositionCache;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Robolectric gives each test a new app and data folders, while the app's statics stay: the
 * database helper, the account module's account, the user data service (which keeps its app), the
 * file provider's roots, the click throttle's last click (the clock starts again) and where each
 * video stopped. Tests call this first so the app starts as on a fresh launch.
 */
public final class FreshApp {

    public static void reset() throws Exception {
        set(ReaderDatabaseHelper.class, "instance", null);
        set(AccountInfo.class, "instance", null);
        set(UserDataService.class, "instance", null);
        // FileProvider keeps its roots per authority, and those roots point into the previous
        // test's folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Field lastClick = ClickThrottle.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // A value before zero keeps the first click on a test's restarted clock from being
        // measured against the last test's click.
        lastClick.setLong(null, -500L);
        Field positions = VideoPositionCache.class.getDeclaredField("positions");
        positions.setAccessible(true);
        ((Map<?, ?>) positions.get(null)).clear();
    }

    /**
     * A null target means only static fields can be set here.
     */
    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
