/*
 * Checks that SDK initialization returns quickly with a device id already set, while the settings
 * fetched from the local feed server reach the preferences later.
 */
package com.draberen.reader.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.TextUtils;

import com.draberen.reader.ReaderApplication;
import com.draberen.reader.ReaderApplication_;
import com.draberen.reader.utils.PreferencesUtils;
import com.ss.android.common.applog.AppLog;

import example.feed.FeedServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReaderSdkInitializerTest {

    @Test
    public void startHasTheDeviceIdAtOnceAndStoresTheFetchedSettings() throws Exception {
        FeedServer.start();
        ReaderApplication app = ReaderApplication_.getInstance();
        long started = System.currentTimeMillis();
        app.initServices();
        ReaderSdkInitializer.getInstance().init(app);
        // Wall-clock bound: initServices and init together must return within 2500 ms.
        assertTrue(System.currentTimeMillis() - started < 2500);
        assertFalse(TextUtils.isEmpty(AppLog.getServerDeviceId()));

        // A stored -1 means the setting has not arrived yet; the loop polls at most 100 times,
        // sleeping 20 ms and draining the main looper each time, about two seconds in all.
        for (int i = 0; i < 100 && PreferencesUtils.getInt2(app, "feed_banner_count", -1) < 0; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(3, PreferencesUtils.getInt2(app, "feed_banner_count", -1));
        assertTrue(PreferencesUtils.getBoolean2(app, "new_article_ui"));
    }
}
