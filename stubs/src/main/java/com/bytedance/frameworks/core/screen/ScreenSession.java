// Stand-in for the SDK's com.bytedance.frameworks.core.screen.ScreenSession: one visit of a tracked
// screen. There is no screen-analytics service here, so start/end only log the visit.
package com.bytedance.frameworks.core.screen;

import android.util.Log;

import java.util.Map;

public class ScreenSession {
    private final ScreenConfig config;

    public ScreenSession(ScreenConfig config) {
        this.config = config;
    }

    public void start(Map<String, String> context) {
        Log.d("ScreenSession", "enter " + config.getName());
    }

    public void end(Map<String, String> context) {
        Log.d("ScreenSession", "leave " + config.getName());
    }
}
