// Stand-in for the plugin framework's com.bytedance.frameworks.plugin.util.Singleton: creates its
// value on the first get and keeps it.
package com.bytedance.frameworks.plugin.util;

public abstract class Singleton<T> {
    private T instance;

    protected abstract T create();

    public final synchronized T get() {
        if (instance == null) {
            instance = create();
        }
        return instance;
    }
}
