// Stand-in for the captcha SDK's error log: errors go to the log.
package com.bytedance.bdturing;

import android.util.Log;

public class ErrorLogger {
    public static void log(Throwable e) {
        Log.e("BdTuring", "bridge", e);
    }
}
