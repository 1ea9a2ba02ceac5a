/*
 * Lazily created singleton that starts performance monitoring and supplies version numbers for its
 * report header. initMonitor applies a first config synchronously, then submits a background task.
 * That task fills a JSON header with app id, channel, release flag and device id, then builds a
 * second config with common query parameters and the log session id and applies it. If filling the
 * header throws, the task returns before the second config exists. The version getters mirror
 * AppInfoProvider's literals, except the manifest code, which reports the device SDK level.
 */
package com.draberen.reader.bootstrap;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.draberen.reader.ReaderApplication_;
import com.draberen.reader.utils.CommonUtils;
import com.ss.android.common.applog.TeaAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MonitorHelper implements com.bytedance.article.common.b.a_2 {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private volatile static MonitorHelper instance;

    private MonitorHelper() {
    }

    public static MonitorHelper getInstance() {
        if (instance == null) {
            synchronized (MonitorHelper.class) {
                if (instance == null) {
                    instance = new MonitorHelper();
                }
            }
        }
        return instance;
    }

    public void initMonitor() {
        com.bytedance.apm.m.c_2 apmConfig = new com.bytedance.apm.m.c_2();
        apmConfig.b(true);
        apmConfig.a(50000L).a(true);
        com.bytedance.apm.a_2.getInstance()
                .a(apmConfig).a(ReaderApplication_.getContext());
        // The task runs off the calling thread, so initMonitor returns before the header and
        // second config are applied.
        com.bytedance.common.utility.c.c_2.submitRunnable(new Runnable() {
            @Override
            public void run() {
                JSONObject headerInfo = new JSONObject();
                try {
                    // Registers this singleton as the header-info source, so the version getters
                    // below are what feed the header.
                    com.bytedance.article.common.b.c_2.setiMonitorHeaderInfo(MonitorHelper.getInstance());
                    com.bytedance.article.common.b.c_2.setAppId(1895);
                    com.bytedance.article.common.b.c_2.setChannel(CommonUtils.getChannelId());
                    com.bytedance.article.common.b.c_2.setReleaseBuild("release");
                    com.bytedance.article.common.b.c_2.a(headerInfo, ReaderApplication_.getContext());

                    // When the id is empty, com.ss.android.deviceregister.e.e() is called and the
                    // id is read again for the put below rather than reusing mServerDeviceId.
                    String mServerDeviceId = TeaAgent.getServerDeviceId();
                    if (TextUtils.isEmpty(mServerDeviceId)) {
                        com.ss.android.deviceregister.e.e();
                    }
                    headerInfo.put("device_id", TeaAgent.getServerDeviceId());
                    if (headerInfo.length() > 0) {
                        com.bytedance.common.utility.g.c("headerInfo", headerInfo.toString());
                    }
                } catch (Exception e) {
                    Log.e("MonitorHelper", e.getMessage());
                    com.ss.android.agilelogger.a_2.a("initMonitor", e.fillInStackTrace());
                    return;
                }

                com.bytedance.apm.d.c_2.a_2 builder = com.bytedance.apm.d.c_2.a();
                builder.a(headerInfo);

                builder.a(true);
                // getCommonParams builds a fresh map on every call from the query parameters
                // gathered by com.ss.android.common.util.d_2.a. It drops pairs whose name or value
                // is empty, and a later duplicate name overwrites an earlier one.
                builder.a(new com.bytedance.apm.core.b_2() {
                    @Override
                    public Map<String, String> getCommonParams() {
                        Map<String, String> commonParams = new HashMap<>();
                        List<com.ss.android.b.a.a.e> urlQueryParamList = new ArrayList<>();
                        com.ss.android.common.util.d_2.a(urlQueryParamList, true);

                        for (com.ss.android.b.a.a.e item : urlQueryParamList) {
                            String name = item.getName();
                            String value = item.getValue();
                            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                                commonParams.put(name, value);
                            }
                        }
                        return commonParams;
                    }

                    @Override
                    public long getUid() {
                        return 0;
                    }

                    @Override
                    public String getSessionId() {
                        // Delegates to AppLogInitializer, so this stays null until its session
                        // hook has seen a batch event.
                        return AppLogInitializer.getLogSessionValue();
                    }
                });
                com.bytedance.apm.a_2.getInstance().a(builder.a());
            }
        });
    }

    @Override
    public int getMonitorManifestVersionCode() {
        // Reports the running device's API level, for example 28 on Android 9, rather than an app
        // version.
        return Build.VERSION.SDK_INT;
    }

    @Override
    public int getMonitorUpdateVersionCode() {
        return 1515;
    }

    @Override
    public String getMonitorVersion() {
        return "2.0.3";
    }

    @Override
    public int getMonitorVersionCode() {
        return 1515;
    }
}
