// Stand-in for the log SDK's front: start, session hook, ids, A/B version.
package com.ss.android.common.applog;

import android.app.Activity;
import android.util.Log;

import com.ss.android.deviceregister.e;

public class TeaAgent {

    public static void init(TeaConfig config) {
        AppLog.appInfo = config.appInfo;
        e.start(config.context);
        AppLog.startSession();
    }

    public static String getServerDeviceId() {
        return AppLog.getServerDeviceId();
    }

    public static void setSessionHook(AppLog.ILogSessionHook hook) {
        AppLog.setSessionHook(hook);
    }

    public static void onActivityCreate(Activity activity) {
        Log.v("TeaAgent", "created " + activity.getClass().getName());
    }

    public static void setAbSDKVersion(String version) {
        AppLog.abSdkVersion = version;
    }
}
