// Stand-in for the mitara push client's log: Logcat.
package com.mitara.pushcommon;

import android.util.Log;

public class PushLog {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
