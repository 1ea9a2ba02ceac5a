// Stand-in for the log SDK's config builder. Nothing is sent anywhere here, so the server
// addresses and the encryption switches are taken and not used.
package com.ss.android.common.applog;

import android.content.Context;

public class TeaConfigBuilder {
    private final Context context;
    private final com.ss.android.common.b_2 appInfo;

    private TeaConfigBuilder(Context context, com.ss.android.common.b_2 appInfo) {
        this.context = context;
        this.appInfo = appInfo;
    }

    public static TeaConfigBuilder create(Context context, boolean mainProcess, UrlConfig urlConfig,
                                          com.ss.android.common.b_2 appInfo) {
        return new TeaConfigBuilder(context, appInfo);
    }

    public TeaConfigBuilder setEncryptConfig(AppLog.ILogEncryptConfig encryptConfig) {
        return this;
    }

    public TeaConfig build() {
        return new TeaConfig(context, appInfo);
    }
}
