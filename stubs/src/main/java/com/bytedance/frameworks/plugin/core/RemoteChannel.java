// Stand-in for the plugin framework's com.bytedance.frameworks.plugin.core.RemoteChannel: a channel
// to the plugin process's provider, named by its content URI.
package com.bytedance.frameworks.plugin.core;

public class RemoteChannel {
    final String uri;

    RemoteChannel(String uri) {
        this.uri = uri;
    }
}
