// Stand-in for the log SDK's start config, made by TeaConfigBuilder.
package com.ss.android.common.applog;

import android.content.Context;

public class TeaConfig {
    final Context context;
    final com.ss.android.common.b_2 appInfo;

    TeaConfig(Context context, com.ss.android.common.b_2 appInfo) {
        this.context = context;
        this.appInfo = appInfo;
    }
}
