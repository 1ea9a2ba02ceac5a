// Stand-in for the plugin framework's com.bytedance.frameworks.plugin.core.RemoteChannelFactory:
// opens the channel to a provider URI.
package com.bytedance.frameworks.plugin.core;

public class RemoteChannelFactory {

    public static RemoteChannel create(String uri) {
        return new RemoteChannel(uri);
    }
}
