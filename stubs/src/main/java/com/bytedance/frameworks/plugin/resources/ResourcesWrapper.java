// Stand-in for the plugin framework's com.bytedance.frameworks.plugin.resources.ResourcesWrapper:
// the real one wraps a plugin's Resources so that ids the plugin lacks fall back to the host's.
// Here the plugin's Resources are handed back as they are.
package com.bytedance.frameworks.plugin.resources;

import android.content.Context;
import android.content.res.Resources;

public class ResourcesWrapper {

    public static Resources wrap(Context context, Resources resources) {
        return resources;
    }
}
