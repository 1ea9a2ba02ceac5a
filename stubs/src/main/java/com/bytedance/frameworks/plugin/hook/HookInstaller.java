// Stand-in for the plugin framework's com.bytedance.frameworks.plugin.hook.HookInstaller: installs
// the system-service hooks plugins run through. No plugin runs here, so nothing is hooked.
package com.bytedance.frameworks.plugin.hook;

public class HookInstaller {
    private static final HookInstaller instance = new HookInstaller();

    public static HookInstaller getInstance() {
        return instance;
    }

    public void install() {
    }
}
