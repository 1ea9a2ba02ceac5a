// Stand-in for the plugin framework's com.bytedance.frameworks.plugin.compat.PluginEnvironment:
// which process this is. The app declares no plugin process.
package com.bytedance.frameworks.plugin.compat;

import android.content.Context;

import com.ss.android.common.util.ProcessUtils;

public class PluginEnvironment {

    public static boolean isMainProcess(Context context) {
        return ProcessUtils.isMainProcess(context);
    }

    public static boolean isPluginProcess(Context context) {
        return false;
    }
}
