/*
 * Starts the event-logging agent once per process and then wires session tracking, activity
 * lifecycle tracking and device registration around it. init sets a guard flag and installs a
 * utility default, then returns early if a context check fails. Otherwise it builds the agent
 * config, installs a session hook, registers lifecycle callbacks and finally waits on device
 * registration. Device and install ids are cached in volatile statics and forwarded to the push
 * service whenever registration reports news. MonitorHelper reads the stored session value through
 * getLogSessionValue.
 */
package com.draberen.reader.bootstrap;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.draberen.reader.ReaderApplication_;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.applog.UrlConfig;

import org.json.JSONObject;

public class AppLogInitializer {

    /**
     * Counts activities that have started but not yet stopped; it is changed only inside the
     * lifecycle callbacks below.
     */
    private static int activeActivityCount;
    private static volatile String deviceId;
    private static volatile String installId;
    /**
     * Kept in a static field so the listener object stays reachable after initDeviceRegistration
     * returns.
     */
    private static com.ss.android.deviceregister.e.a_2 deviceRegistrationListener;
    private static volatile String sessionId;
    /**
     * Groups staging endpoints by service path: app_log, device_register, app_alert_check,
     * log_settings and a profile host, with list entries pairing two hosts.
     */
    public static final UrlConfig urlConfig = new UrlConfig(
            new String[]{"http://log.analytics-staging.example/service/2/app_log/",
                    "http://applog.analytics-staging.example/service/2/app_log/"},
            new String[]{"http://rtlog.analytics-staging.example/service/2/app_log/",
                    "http://rtapplog.analytics-staging.example/service/2/app_log/"},
            new String[]{"http://i.analytics-staging.example/service/2/device_register/",
                    "http://i.analytics-staging.example/service/2/device_register/"},
            "http://i.analytics-staging.example/service/2/app_alert_check/",
            "http://log.analytics-staging.example/service/2/log_settings/",
            new String[]{"http://log.analytics-staging.example/service/2/app_log/",
                    "http://applog.analytics-staging.example/service/2/app_log/"},
            "http://log.analytics-staging.example/service/2/log_settings/",
            "http://profile.analytics-staging.example");
    /**
     * It is set before the check below, so once init has run it never retries, even if that first
     * run returned early.
     */
    public static boolean initialized = false;

    public static void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        com.bytedance.common.utility.j.setDefault(new com.bytedance.article.common.c.b_2());
        // Session, lifecycle and registration wiring are all skipped when this call returns false.
        if (!com.bytedance.frameworks.baselib.network.c.g.e.b(context)) {
            return;
        }
        // All three encryption-config switches return true: recovery, encryption and event v3.
        TeaAgent.init(TeaConfigBuilder.create(context, true, UrlConfig.CHINA, new AppInfoProvider())
                .setEncryptConfig(new AppLog.ILogEncryptConfig() {
                    public boolean getRecoverySwitch() {
                        return true;
                    }

                    public boolean getEncryptSwitch() {
                        return true;
                    }

                    public boolean getEventV3Switch() {
                        return true;
                    }
                }).build());
        // Only the batch-event callback does work; it overwrites sessionId with the latest value.
        // Start and terminate are ignored, so the last session string stays after a session ends.
        TeaAgent.setSessionHook(new AppLog.ILogSessionHook() {
            public void onLogSessionBatchEvent(long logId, String sessionValue, JSONObject event) {
                AppLogInitializer.sessionId = sessionValue;
            }

            public void onLogSessionStart(long logId) {
            }

            public void onLogSessionTerminate(long logId, String sessionValue, JSONObject event) {
            }
        });
        // Callbacks are registered first, then initDeviceRegistration runs, which can block the
        // calling thread for about three seconds.
        registerActivityCallbacks();
        initDeviceRegistration();
    }

    /**
     * Polls every 10 ms until the server device id is non-empty or more than 3000 ms have passed;
     * an id that never arrives ends the loop after roughly 300 sleeps. It then registers a
     * listener whose three callbacks all call pushDeviceInfo, and pushes once immediately with
     * whatever ids exist now.
     */
    private static void initDeviceRegistration() {
        // Wait up to 3 seconds for device registration to provide a device id
        long currentTimeMillis = System.currentTimeMillis();
        while (TextUtils.isEmpty(AppLog.getServerDeviceId())) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            if (System.currentTimeMillis() - currentTimeMillis > 3000) {
                break;
            }
        }
        com.bytedance.news.common.settings.d_2.a(true);
        deviceRegistrationListener = new com.ss.android.deviceregister.e.a_2() {
            public void onDeviceRegistrationInfoChanged(String did, String iid) {
                AppLogInitializer.pushDeviceInfo();
            }

            public void onRemoteConfigUpdate(boolean success, boolean changed) {
                AppLogInitializer.pushDeviceInfo();
            }

            public void onDidLoadLocally(boolean success) {
                AppLogInitializer.pushDeviceInfo();
            }
        };
        com.ss.android.deviceregister.e.a(deviceRegistrationListener);
        pushDeviceInfo();
    }

    /**
     * Rereads all three ids from AppLog on each call, so repeated callbacks with unchanged ids
     * resend the same values to the push service.
     */
    private static void pushDeviceInfo() {
        deviceId = AppLog.getServerDeviceId();
        installId = AppLog.getInstallId();
        String clientId = AppLog.getClientId();
        com.bytedance.push.b_2.getPushService().a(deviceId, installId, clientId);
    }

    private static void registerActivityCallbacks() {
        // Starting from zero lets the first onActivityStarted mark the app as foreground.
        activeActivityCount = 0;
        ReaderApplication_.getContext().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Only the 0-to-1 transition reports foreground; a second activity starting takes the
            // count from 1 to 2 and reports nothing.
            public void onActivityStarted(Activity activity) {
                if (AppLogInitializer.activeActivityCount == 0) {
                    com.bytedance.monitor.common.api.ApmBridge.setIsBackGround(false);
                }
                AppLogInitializer.activeActivityCount = AppLogInitializer.activeActivityCount + 1;
            }

            public void onActivityResumed(Activity activity) {
                com.ss.android.common.c.b_2.a(activity);
            }

            public void onActivityCreated(Activity activity, Bundle bundle) {
                TeaAgent.onActivityCreate(activity);
            }

            public void onActivityPaused(Activity activity) {
                com.ss.android.common.c.b_2.b(activity);
            }

            public void onActivityStopped(Activity activity) {
                // Decrementing before the check means the last stop takes the count from 1 to 0
                // and reports background.
                AppLogInitializer.activeActivityCount = AppLogInitializer.activeActivityCount - 1;
                if (AppLogInitializer.activeActivityCount == 0) {
                    com.bytedance.monitor.common.api.ApmBridge.setIsBackGround(true);
                }
            }

            public void onActivityDestroyed(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }
        });
    }

    /**
     * Returns null until the session hook has received a batch event.
     */
    public static String getLogSessionValue() {
        return sessionId;
    }
}
