// Stand-in for the log SDK's app-info interface, which the app implements (AppInfoProvider).
package com.ss.android.common;

import android.content.Context;

public interface b_2 {
    Context getContext();

    String getAbClient();

    String getAbFeature();

    long getAbFlag();

    String getAbGroup();

    String getAbVersion();

    int getAid();

    String getAppName();

    String getChannel();

    String getTweakedChannel();

    String getFeedbackAppKey();

    String getManifestVersion();

    int getManifestVersionCode();

    String getStringAppName();

    int getUpdateVersionCode();

    String getVersion();

    int getVersionCode();

    String getDeviceId_2();
}
