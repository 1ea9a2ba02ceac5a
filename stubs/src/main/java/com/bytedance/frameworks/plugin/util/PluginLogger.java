// Stand-in for the plugin framework's com.bytedance.frameworks.plugin.util.PluginLogger: logcat.
package com.bytedance.frameworks.plugin.util;

import android.util.Log;

public class PluginLogger {

    public static void error(String message, Throwable e) {
        Log.e("Plugin", message, e);
    }
}
