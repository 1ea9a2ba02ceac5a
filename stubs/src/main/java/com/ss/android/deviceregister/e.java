// Stand-in for the device-register SDK. There is no register server: the device id, install id
// and client id are made once on this device and kept in prefs, so they are there at once.
// Listeners hear when the ids are loaded or made anew.
package com.ss.android.deviceregister;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class e {
    private static final String PREFS = "device_register";
    private static final List<a_2> listeners = new CopyOnWriteArrayList<>();
    private static Context context;
    private static volatile String deviceId;
    private static volatile String installId;
    private static volatile String clientId;

    public interface a_2 {
        void onDeviceRegistrationInfoChanged(String did, String iid);

        void onRemoteConfigUpdate(boolean success, boolean changed);

        void onDidLoadLocally(boolean success);
    }

    public static void a(a_2 listener) {
        listeners.add(listener);
    }

    /**
     * Registers the device now when it has no ids yet (needs a context from an earlier start).
     */
    public static void e() {
        if (context != null && deviceId == null) {
            start(context);
        }
    }

    /**
     * Loads the ids from prefs, or makes and keeps new ones.
     */
    public static synchronized void start(Context ctx) {
        context = ctx.getApplicationContext();
        SharedPreferences prefs = prefs();
        deviceId = prefs.getString("device_id", null);
        installId = prefs.getString("install_id", null);
        clientId = prefs.getString("client_id", null);
        if (deviceId != null && installId != null && clientId != null) {
            for (a_2 listener : listeners) {
                listener.onDidLoadLocally(true);
            }
            return;
        }
        Random random = new Random();
        deviceId = String.valueOf(random.nextLong() & Long.MAX_VALUE);
        installId = String.valueOf(random.nextLong() & Long.MAX_VALUE);
        clientId = UUID.randomUUID().toString();
        prefs.edit().putString("device_id", deviceId).putString("install_id", installId)
                .putString("client_id", clientId).apply();
        for (a_2 listener : listeners) {
            listener.onDeviceRegistrationInfoChanged(deviceId, installId);
        }
    }

    /**
     * Drops the ids when the clear key differs from the one of the last clear, then registers
     * again.
     */
    public static synchronized void clear(Context ctx, String clearKey) {
        context = ctx.getApplicationContext();
        SharedPreferences prefs = prefs();
        if (clearKey.equals(prefs.getString("clear_key", null))) {
            if (deviceId == null) {
                start(ctx);
            }
            return;
        }
        prefs.edit().remove("device_id").remove("install_id").remove("client_id")
                .putString("clear_key", clearKey).apply();
        start(ctx);
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static String getInstallId() {
        return installId;
    }

    public static String getClientId() {
        return clientId;
    }
}
