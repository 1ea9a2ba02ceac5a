// Stand-in for the network library's process helper: b() tells whether this is the app's main
// process.
package com.bytedance.frameworks.baselib.network.c.g;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class e {

    public static boolean b(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid()) {
                    return context.getPackageName().equals(process.processName);
                }
            }
        }
        return false;
    }
}
