// Stand-in for the plugin framework's com.bytedance.frameworks.plugin.core.PluginRuntime: the
// runtime's record of the APK the app's resources come from. It keeps the path it is given.
package com.bytedance.frameworks.plugin.core;

public class PluginRuntime {
    private static final PluginRuntime ref = new PluginRuntime();

    private String applicationSourceDir;

    public static PluginRuntime getRef() {
        return ref;
    }

    public void setApplicationSourceDir(String sourceDir) {
        applicationSourceDir = sourceDir;
    }
}
