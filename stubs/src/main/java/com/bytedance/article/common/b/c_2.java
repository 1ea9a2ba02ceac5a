// Stand-in for the monitor SDK's settings; a(header, context) fills a report header with them.
package com.bytedance.article.common.b;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class c_2 {
    private static a_2 headerInfo;
    private static int appId;
    private static String channel;
    private static String releaseBuild;

    public static void setiMonitorHeaderInfo(a_2 info) {
        headerInfo = info;
    }

    public static void setAppId(int id) {
        appId = id;
    }

    public static void setChannel(String value) {
        channel = value;
    }

    public static void setReleaseBuild(String value) {
        releaseBuild = value;
    }

    public static void a(JSONObject header, Context context) throws JSONException {
        header.put("aid", appId);
        header.put("channel", channel);
        header.put("release_build", releaseBuild);
        header.put("package", context.getPackageName());
        header.put("os_version", Build.VERSION.RELEASE);
        if (headerInfo != null) {
            header.put("manifest_version_code", headerInfo.getMonitorManifestVersionCode());
            header.put("update_version_code", headerInfo.getMonitorUpdateVersionCode());
            header.put("app_version", headerInfo.getMonitorVersion());
            header.put("version_code", headerInfo.getMonitorVersionCode());
        }
    }
}
