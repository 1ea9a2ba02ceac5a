// Stand-in for the plugin framework's com.bytedance.frameworks.plugin.core.PluginPaths: where
// plugin APKs are downloaded to and installed, under the app's private "plugins" folder.
package com.bytedance.frameworks.plugin.core;

import com.bytedance.frameworks.plugin.PluginApplication;

import java.io.File;

public class PluginPaths {

    private static File root() {
        return PluginApplication.getAppContext().getDir("plugins", 0);
    }

    public static String getDownloadDir() {
        return new File(root(), "download").getPath();
    }

    public static String getApkPath(String packageName, int version) {
        return new File(root(), packageName + "/version-" + version + "/base.apk").getPath();
    }
}
