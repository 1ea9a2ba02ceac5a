// Stand-in for the SDK app framework's com.ss.android.common.app.ActivityRegistry: hands out a
// recorder key per activity and keeps the registered activities (listeners), each known by its key.
package com.ss.android.common.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityRegistry {

    public interface ActivityListener {
        String getRecorderKey();
    }

    private static final List<ActivityListener> listeners = new ArrayList<>();
    private static int keyCount;

    public static synchronized String createRecorderKey(Activity activity) {
        return activity.getClass().getName() + "#" + (++keyCount);
    }

    public static synchronized void registerListener(ActivityListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static synchronized void unregisterListener(ActivityListener listener) {
        listeners.remove(listener);
    }
}
