// Stand-in for the network library's start: it keeps the app's dependency and callbacks. The
// app's requests go through the plain HTTP client (com.bytedance.common.utility.j) here.
package com.bytedance.ttnet;

import android.content.Context;
import android.util.Log;

import com.bytedance.frameworks.baselib.network.c.e_2;

public class e {
    private static d_2 dependency;

    public static void setTTNetDepend(d_2 depend) {
        dependency = depend;
    }

    public static <T> void a(Context context, Context appContext, e_2.b_2<T> paramsCallback,
                             e_2.k<T> monitorCallback, Object cronetDependency, boolean mainProcess) {
        e_2.a(paramsCallback, monitorCallback);
        Log.i("TTNet", "init, host suffix " + (dependency != null ? dependency.getHostSuffix() : null));
    }
}
