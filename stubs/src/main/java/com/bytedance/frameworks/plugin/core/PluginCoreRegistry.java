// Stand-in for the plugin framework's com.bytedance.frameworks.plugin.core.PluginCoreRegistry:
// remembers the ABI chosen for each plugin's native libraries.
package com.bytedance.frameworks.plugin.core;

import java.util.HashMap;
import java.util.Map;

public class PluginCoreRegistry {
    private static final PluginCoreRegistry inst = new PluginCoreRegistry();

    private final Map<String, String> pluginAbis = new HashMap<>();

    public static PluginCoreRegistry getInst() {
        return inst;
    }

    public synchronized void setPluginAbi(String packageName, String abi) {
        pluginAbis.put(packageName, abi);
    }
}
