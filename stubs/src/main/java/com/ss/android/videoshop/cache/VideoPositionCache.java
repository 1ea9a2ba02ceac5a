// Stand-in for the videoshop cache of where each video stopped, kept in memory for the process.
package com.ss.android.videoshop.cache;

import java.util.HashMap;
import java.util.Map;

public class VideoPositionCache {
    private static final Map<String, Long> positions = new HashMap<>();

    public static synchronized void savePosition(String videoId, long position, boolean markPushTime) {
        positions.put(videoId, position);
    }

    public static synchronized Long getPosition(String videoId, boolean markPushTime) {
        return positions.get(videoId);
    }

    public static synchronized void removePosition(String videoId) {
        positions.remove(videoId);
    }
}
