// Stand-in for the captcha SDK's event report; there is no event service, so events go to the log.
package com.bytedance.bdturing;

import android.util.Log;

import org.json.JSONObject;

import java.util.Map;

public class BdTuringEvents {
    public static void report(String event, JSONObject params) {
        Log.d("BdTuring", event + " " + params);
    }

    public static void report(Map<String, String> params) {
        Log.d("BdTuring", String.valueOf(params));
    }
}
