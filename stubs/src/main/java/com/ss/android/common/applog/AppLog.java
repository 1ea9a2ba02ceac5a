// Stand-in for the log SDK. There is no log server: events go to Logcat and to the session hook
// as one batch each. The ids come from the device-register stand-in at once.
package com.ss.android.common.applog;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.ss.android.deviceregister.e;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AppLog {
    private static final String TAG = "AppLog";

    static volatile com.ss.android.common.b_2 appInfo;
    static volatile String abSdkVersion;
    private static ILogSessionHook sessionHook;
    private static long sessionLogId;
    private static String sessionValue;
    private static long userId;
    private static String sessionKey;

    public interface ILogEncryptConfig {
        boolean getRecoverySwitch();

        boolean getEncryptSwitch();

        boolean getEventV3Switch();
    }

    public interface ILogSessionHook {
        void onLogSessionBatchEvent(long logId, String sessionValue, JSONObject event);

        void onLogSessionStart(long logId);

        void onLogSessionTerminate(long logId, String sessionValue, JSONObject event);
    }

    public static String getServerDeviceId() {
        return e.getDeviceId();
    }

    public static String getInstallId() {
        return e.getInstallId();
    }

    public static String getClientId() {
        return e.getClientId();
    }

    public static int getAppId() {
        com.ss.android.common.b_2 info = appInfo;
        return info != null ? info.getAid() : 0;
    }

    /**
     * Appends the common parameters the url does not carry yet.
     */
    public static String addCommonParams(String url, boolean useUri) {
        Map<String, String> params = new LinkedHashMap<>();
        NetUtil.putCommonParams(params, useUri);
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (uri.getQueryParameter(param.getKey()) == null) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        return builder.build().toString();
    }

    public static void onEvent(Context context, String category, String tag, String label, long value,
                               long extValue, JSONObject extra) {
        JSONObject event = new JSONObject();
        ILogSessionHook hook;
        long logId;
        String session;
        synchronized (AppLog.class) {
            hook = sessionHook;
            logId = sessionLogId;
            session = sessionValue;
        }
        try {
            event.put("category", category);
            event.put("tag", tag);
            event.put("label", label);
            event.put("value", value);
            event.put("ext_value", extValue);
            event.put("params", extra);
            event.put("user_id", userId);
            event.put("session_id", session);
            event.put("datetime", System.currentTimeMillis());
        } catch (JSONException ex) {
            Log.e(TAG, "event", ex);
        }
        Log.d(TAG, event.toString());
        if (hook != null && session != null) {
            hook.onLogSessionBatchEvent(logId, session, event);
        }
    }

    public static void setUserId(long id) {
        userId = id;
    }

    public static void setSessionKey(String key) {
        sessionKey = key;
    }

    /**
     * Drops the device ids once per clear key and registers again.
     */
    public static void clearDidAndIid(Context context, String clearKey) {
        e.clear(context, clearKey);
    }

    static synchronized void startSession() {
        sessionLogId = System.currentTimeMillis();
        sessionValue = UUID.randomUUID().toString();
        if (sessionHook != null) {
            sessionHook.onLogSessionStart(sessionLogId);
        }
    }

    static synchronized void setSessionHook(ILogSessionHook hook) {
        sessionHook = hook;
        if (hook != null && sessionValue != null) {
            hook.onLogSessionStart(sessionLogId);
        }
    }
}
