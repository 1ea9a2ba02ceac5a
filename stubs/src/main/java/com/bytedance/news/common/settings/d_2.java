// Stand-in for the settings SDK's manager. An update runs, on a worker thread, the fetcher of the
// config that the app's SettingsConfigProvider (found through META-INF/services) gives, and hands
// the fetched app settings to every registered listener on the main thread.
package com.bytedance.news.common.settings;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.news.common.settings.api.b_2;

import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class d_2 {
    private static final String TAG = "SettingsManager";
    private static final List<e> listeners = new CopyOnWriteArrayList<>();
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    private static volatile com.bytedance.news.common.settings.api.d_2 latest;

    /**
     * Registers a listener; with replay it also gets the last fetched settings, if any.
     */
    public static void a(final e listener, boolean replay) {
        listeners.add(listener);
        final com.bytedance.news.common.settings.api.d_2 settings = latest;
        if (replay && settings != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.a(settings);
                }
            });
        }
    }

    public static void a(e listener) {
        listeners.remove(listener);
    }

    /**
     * Fetches the settings; without force only when none were fetched yet.
     */
    public static void a(final boolean force) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (force || latest == null) {
                    update();
                }
            }
        });
    }

    private static void update() {
        Iterator<SettingsConfigProvider> providers = ServiceLoader.load(SettingsConfigProvider.class).iterator();
        if (!providers.hasNext()) {
            Log.w(TAG, "no SettingsConfigProvider");
            return;
        }
        com.bytedance.news.common.settings.b_2 config = providers.next().getConfig();
        b_2 result = config.fetcher.a();
        if (!result.a) {
            Log.w(TAG, "settings fetch failed");
            return;
        }
        if (result.c != null && config.abSdkVersionSetter != null) {
            String version = result.c.optString("ab_sdk_version");
            if (!TextUtils.isEmpty(version)) {
                config.abSdkVersionSetter.setAbSDKVersion(version);
            }
        }
        final com.bytedance.news.common.settings.api.d_2 settings = result.b;
        if (settings == null || settings.getAppSettings() == null) {
            return;
        }
        latest = settings;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (e listener : listeners) {
                    listener.a(settings);
                }
            }
        });
    }
}
