// Stand-in for the SDK utility com.ss.android.common.util.ProcessUtils: whether this is the app's
// main process (the same check as the network library's process helper).
package com.ss.android.common.util;

import android.content.Context;

public class ProcessUtils {

    public static boolean isMainProcess(Context context) {
        return com.bytedance.frameworks.baselib.network.c.g.e.b(context);
    }
}
