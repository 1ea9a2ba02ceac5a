// Stand-in for the SDK app framework's com.ss.android.common.app.LifeCycleMonitor: an activity
// lifecycle observer (the same four callbacks as LifecycleListener) with a no-op base class.
package com.ss.android.common.app;

public interface LifeCycleMonitor extends LifecycleListener {

    class Stub implements LifeCycleMonitor {
        @Override
        public void onResume() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onDestroy() {
        }
    }
}
