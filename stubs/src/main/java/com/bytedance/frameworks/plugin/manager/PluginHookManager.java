// Stand-in for the plugin framework's com.bytedance.frameworks.plugin.manager.PluginHookManager:
// installs the activity/instrumentation hooks plugins run through. No plugin runs here, so
// nothing is hooked.
package com.bytedance.frameworks.plugin.manager;

public class PluginHookManager {
    private static final PluginHookManager instance = new PluginHookManager();

    public static PluginHookManager getInstance() {
        return instance;
    }

    public void install() {
    }
}
