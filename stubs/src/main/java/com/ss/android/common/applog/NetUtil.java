// Stand-in for the log SDK's common request parameters: app info, ids and device.
package com.ss.android.common.applog;

import android.os.Build;

import java.util.Map;

public class NetUtil {

    public static void putCommonParams(Map<String, String> params, boolean useUri) {
        com.ss.android.common.b_2 info = AppLog.appInfo;
        if (info != null) {
            params.put("aid", String.valueOf(info.getAid()));
            putIfSet(params, "app_name", info.getAppName());
            putIfSet(params, "channel", info.getChannel());
            params.put("version_code", String.valueOf(info.getVersionCode()));
            putIfSet(params, "version_name", info.getVersion());
            params.put("update_version_code", String.valueOf(info.getUpdateVersionCode()));
        }
        putIfSet(params, "device_id", AppLog.getServerDeviceId());
        putIfSet(params, "iid", AppLog.getInstallId());
        putIfSet(params, "ab_sdk_version", AppLog.abSdkVersion);
        params.put("device_platform", "android");
        params.put("device_type", Build.MODEL);
        params.put("os_version", Build.VERSION.RELEASE);
    }

    private static void putIfSet(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
