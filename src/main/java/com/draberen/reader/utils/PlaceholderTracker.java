/*
 * Measures how long each page stays visible by pairing a start time per page name with a later
 * stop in one shared, synchronized map.
 */
package com.draberen.reader.utils;

import android.content.Context;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Page timing: trackEvent marks a page shown (onResume), trackPageView logs how long it was
 * shown (onPause).
 */
public class PlaceholderTracker {
    private static final Map<String, Long> startTimes = new HashMap<>();

    public static synchronized void trackEvent(Context context, String page) {
        startTimes.put(page, SystemClock.elapsedRealtime());
    }

    public static synchronized void trackPageView(Context context, String page) {
        // Removing the entry pairs each start with one stop, and a stop with no recorded start
        // logs nothing. Example: a start at 10000 ms and a stop at 12500 ms log "shown 2500 ms".
        Long start = startTimes.remove(page);
        if (start != null) {
            Logger.debugWithTag("PageTracker", page + " shown " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }
}
