// Stand-in for the APM SDK's event report: Logcat (there is no monitor server).
package com.bytedance.apm;

import android.util.Log;

import org.json.JSONObject;

public class ApmLogger {

    public static void reportEvent(String type, JSONObject category, JSONObject metric, JSONObject extra) {
        Log.d("Apm", type + " category=" + category + " metric=" + metric + " extra=" + extra);
    }
}
