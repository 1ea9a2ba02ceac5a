// Stand-in for the SDK's com.bytedance.article.common.launch.AppLaunchTimer: holds the app start
// and Application-end times that AbsActivity reads and resets.
package com.bytedance.article.common.launch;

public class AppLaunchTimer {
    private static long appStartTime;
    private static long applicationEndTime;

    public static long getAppStartTime() {
        return appStartTime;
    }

    public static void setAppStartTime(long time) {
        appStartTime = time;
    }

    public static long getApplicationEndTime() {
        return applicationEndTime;
    }

    public static void setApplicationEndTime(long time) {
        applicationEndTime = time;
    }
}
