// Stand-in for the monitor SDK's header info, which the app supplies (MonitorHelper).
package com.bytedance.article.common.b;

public interface a_2 {
    int getMonitorManifestVersionCode();

    int getMonitorUpdateVersionCode();

    String getMonitorVersion();

    int getMonitorVersionCode();
}
