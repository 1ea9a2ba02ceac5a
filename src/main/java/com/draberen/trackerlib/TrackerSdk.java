/*
 * Queues events as pairs of name and JSON text under the instance lock. Once init has supplied the
 * Application, each flush sends the whole queue to AppLog under one category. Events tracked
 * before init stay queued, because flush returns without clearing.
 */
package com.draberen.trackerlib;

import android.app.Application;
import android.util.Log;

import com.ss.android.common.applog.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the app's tracker events and hands them to AppLog on flush.
 */
public class TrackerSdk {
    private static final String TAG = "TrackerSdk";
    private static final String CATEGORY = "tracker";

    private static TrackerSdk instance;

    private Application application;
    /**
     * Each entry is {event name, JSON text or null}.
     */
    private final List<String[]> pending = new ArrayList<>();

    public static synchronized TrackerSdk getInstance() {
        if (instance == null) {
            instance = new TrackerSdk();
        }
        return instance;
    }

    public synchronized void init(Application application) {
        this.application = application;
    }

    public void onEvent(String event) {
        trackEvent(event, null);
    }

    /**
     * jsonData may be null or empty; otherwise it is sent as the event's parameters.
     */
    public synchronized void trackEvent(String event, String jsonData) {
        pending.add(new String[]{event, jsonData});
    }

    public void onLaunch() {
        onEvent("launch");
    }

    public void onNewUser() {
        onEvent("new_user");
    }

    /**
     * Sends what was collected. Nothing leaves before init.
     */
    public synchronized void flush() {
        if (application == null) {
            // Leaves the queue intact, so the events go out on the first flush after init.
            return;
        }
        for (String[] item : pending) {
            JSONObject params = null;
            if (item[1] != null && item[1].length() > 0) {
                try {
                    params = new JSONObject(item[1]);
                } catch (JSONException e) {
                    // A malformed string is logged, and the event still goes out without
                    // parameters.
                    Log.w(TAG, "bad data for " + item[0], e);
                }
            }
            AppLog.onEvent(application, CATEGORY, item[0], null, 0, 0, params);
        }
        // Cleared only after every entry has been passed on.
        pending.clear();
    }
}
