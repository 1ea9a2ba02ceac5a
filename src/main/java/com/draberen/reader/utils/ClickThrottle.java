/*
 * Keeps one shared timestamp for the whole app, guarded by the class lock. isThrottled reads the
 * uptime clock, answers true inside the window, and otherwise records now as the new start.
 */
package com.draberen.reader.utils;

import android.os.SystemClock;

/**
 * Drops a click that follows the previous accepted one within 500 ms. A clock that reads earlier
 * than the last click (a restarted test clock) starts afresh.
 */
public class ClickThrottle {
    private static final long INTERVAL = 500;
    /**
     * Starts at -500, so the first click at any time 0 or later is let through.
     */
    private static long lastClickTime = -INTERVAL;

    public static synchronized boolean isThrottled() {
        long now = SystemClock.elapsedRealtime();
        // Throttled clicks do not move the window: a click at 1000 is accepted, 1300 is dropped,
        // and 1500 is accepted again.
        if (now >= lastClickTime && now - lastClickTime < INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
