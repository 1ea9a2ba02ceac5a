// Stand-in for the log SDK's event (v3) call: the event goes through AppLog.
package com.ss.android.common.c;

import android.os.Bundle;
import android.util.Log;

import com.ss.android.common.applog.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class a_2 {

    public static void a(String event, JSONObject params) {
        AppLog.onEvent(null, "event_v3", event, null, 0, 0, params);
    }

    public static void a(String event, Bundle params) {
        JSONObject json = new JSONObject();
        if (params != null) {
            for (String key : params.keySet()) {
                try {
                    json.put(key, JSONObject.wrap(params.get(key)));
                } catch (JSONException e) {
                    Log.e("AppLog", "event " + event, e);
                }
            }
        }
        a(event, json);
    }
}
