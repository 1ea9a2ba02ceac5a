// Stand-in for the ByteDance logger (only what the video controller calls).
package com.bytedance.common.utility;

import android.util.Log;

public class g {
    public static void a(Throwable throwable) {
        Log.w("Logger", throwable);
    }
}
