/*
 * Wraps the plugin framework's package manager. It reports the download directory, installs a
 * plugin archive on a new thread and uninstalls a plugin by id. Install and uninstall catch any
 * Exception and only log it under TAG, so callers get no error back.
 */
package com.ss.android.saveu;

import android.content.Context;

import com.bytedance.common.utility.Logger;
import com.bytedance.frameworks.plugin.core.PluginPaths;
import com.bytedance.frameworks.plugin.pm.PluginPackageManagerNative;

/**
 * 对插件框架的包装
 */
public class PluginInstaller {

    public static final String TAG = "d";

    public static String getPluginDownloadPath() {
        return PluginPaths.getDownloadDir();
    }

    /**
     * 在后台线程中安装插件
     *
     * @param context
     * @param pluginId
     * @param pluginPath
     */
    public static void installPluginAsync(final Context context,
                                          final String  pluginId,
                                          final String  pluginPath) {
        // Each call starts its own thread, and nothing orders two installs against each other.
        new Thread(new Runnable() {
            public void run() {
                try {
                    // -1 is reported first, then the code returned by installPlugin. If
                    // installPlugin throws, the second report is skipped and the exception is only
                    // logged.
                    notifyInstallState(context, pluginId, -1);
                    int res = PluginPackageManagerNative.getDefault().installPlugin(
                        pluginPath, true, 0);
                    notifyInstallState(context, pluginId, res);
                } catch (Exception e) {
                    Logger.logException(TAG, "catch", e);
                }
            }
        }).start();
    }

    public static void uninstallPlugin(String pluginId) {
        try {
            PluginPackageManagerNative.getDefault().uninstallPlugin(pluginId);
        } catch (Exception e) {
            Logger.logException(TAG, "catch", e);
        }
    }

    private static void notifyInstallState(Context context, String pluginId, int res) {
        //do with the install finish state.
    }
}
