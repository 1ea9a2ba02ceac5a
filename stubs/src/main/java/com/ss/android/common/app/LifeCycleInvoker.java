// Stand-in for the SDK app framework's com.ss.android.common.app.LifeCycleInvoker: an activity that
// other objects can watch through LifeCycleMonitors.
package com.ss.android.common.app;

public interface LifeCycleInvoker {
    void registerLifeCycleMonitor(LifeCycleMonitor monitor);

    void unregisterLifeCycleMonitor(LifeCycleMonitor monitor);
}
