// Stand-in for the SDK app framework's com.ss.android.common.app.RecorderHost: an activity with a
// recorder key and a list of lifecycle listeners.
package com.ss.android.common.app;

public interface RecorderHost {
    String getRecorderKey();

    void addLifecycleListener(LifecycleListener listener);

    void removeLifecycleListener(LifecycleListener listener);
}
