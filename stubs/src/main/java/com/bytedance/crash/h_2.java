// Stand-in for the crash SDK. There is no crash server, so it keeps its config and reports
// nothing; a crash goes on to the platform's handler.
package com.bytedance.crash;

import android.content.Context;

public class h_2 {
    private static final ConfigManager configManager = new ConfigManager();
    private static e_2 params;
    private static String logDir;
    private static com.bytedance.crash.a.c_2 flushHook;

    public static class ConfigManager {
        int logcatDumpCount;
        boolean debugMode;

        public void setLogcatDumpCount(int count) {
            logcatDumpCount = count;
        }

        public void setDebugMode(boolean debug) {
            debugMode = debug;
        }
    }

    public static void a(Context context, e_2 config, boolean javaCrash, boolean nativeCrash, boolean anr) {
        params = config;
    }

    /**
     * Sets the log folder and the hook that flushes the log before a report.
     */
    public static void a(String dir, com.bytedance.crash.a.c_2 hook, com.bytedance.crash.a.b_2 uploader) {
        logDir = dir;
        flushHook = hook;
    }

    /** Starts watching for native crashes (none here). */
    public static void c() {
    }

    /** Starts watching for ANRs (none here). */
    public static void d() {
    }

    /** Uploads pending reports (none here). */
    public static void e() {
    }

    public static ConfigManager getConfigManager() {
        return configManager;
    }
}
