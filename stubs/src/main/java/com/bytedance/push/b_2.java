// Stand-in for the ByteDance push service. It keeps the options the app registered (its tap
// handler and event forwarder), the device ids and the on/off switch. There is no push server:
// deliver() is the host's way to hand a message to the app, as a tap on a shown push would.
package com.bytedance.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class b_2 {
    private static final String TAG = "PushService";
    private static final String PREFS = "bd_push_service";
    private static final b_2 INSTANCE = new b_2();

    private c_2 options;
    private String deviceId;
    private String installId;
    private String clientId;

    public static b_2 getPushService() {
        return INSTANCE;
    }

    public synchronized void a(c_2 options) {
        this.options = options;
    }

    public synchronized void a(String deviceId, String installId, String clientId) {
        this.deviceId = deviceId;
        this.installId = installId;
        this.clientId = clientId;
        if (options != null && options.eventForwarder != null) {
            JSONObject ids = new JSONObject();
            try {
                ids.put("device_id", deviceId);
                ids.put("install_id", installId);
                ids.put("client_id", clientId);
                ids.put("aid", options.config.aid);
            } catch (JSONException e) {
                Log.e(TAG, "ids", e);
            }
            options.eventForwarder.a(options.context, "push", "register", null, 0, 0, ids);
        }
    }

    /**
     * The push switch; it is kept over restarts.
     */
    public void a(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("enabled", enabled).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Hands a push message (JSON: "extra" holds the app's data, "show_type" how it was shown) to
     * the tap handler the app registered. Returns false when push is off, no handler is
     * registered or the message is not JSON.
     */
    public boolean deliver(Context context, String message) {
        c_2 current;
        synchronized (this) {
            current = options;
        }
        if (current == null || current.tapHandler == null || !prefs(context).getBoolean("enabled", true)) {
            Log.i(TAG, "push not delivered: " + message);
            return false;
        }
        JSONObject json;
        try {
            json = new JSONObject(message);
        } catch (JSONException e) {
            Log.e(TAG, "bad push message: " + message, e);
            return false;
        }
        if (current.eventForwarder != null) {
            current.eventForwarder.a("push_click", json);
        }
        current.tapHandler.a(context, json.optInt("show_type"), new PushBody(json));
        return true;
    }
}
