// Stand-in for the APM SDK. No monitor server exists: it keeps its configs and logs the start.
package com.bytedance.apm;

import android.content.Context;
import android.util.Log;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    private com.bytedance.apm.m.c_2 initConfig;
    private com.bytedance.apm.d.c_2 startConfig;

    public static a_2 getInstance() {
        return INSTANCE;
    }

    public a_2 a(com.bytedance.apm.m.c_2 config) {
        this.initConfig = config;
        return this;
    }

    public void a(Context context) {
        Log.i("Apm", "init " + context.getPackageName());
    }

    public void a(com.bytedance.apm.d.c_2 config) {
        this.startConfig = config;
        Log.i("Apm", "start header=" + config.header + " params=" + config.dynamicParams.getCommonParams()
                + " session=" + config.dynamicParams.getSessionId());
    }
}
