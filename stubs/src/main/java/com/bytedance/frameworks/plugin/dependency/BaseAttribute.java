// Stand-in for the plugin framework's com.bytedance.frameworks.plugin.dependency.BaseAttribute:
// the attributes of one plugin, as PluginPackageManager hands them out. Nothing in the tree
// reads one, so it holds no fields here.
package com.bytedance.frameworks.plugin.dependency;

public class BaseAttribute {
}
