// Stand-in for the SDK app framework's com.ss.android.common.app.LifecycleListener: the callbacks
// AbsActivity hands to its registered listeners.
package com.ss.android.common.app;

public interface LifecycleListener {
    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
