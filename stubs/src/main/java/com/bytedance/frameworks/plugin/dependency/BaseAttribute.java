// Stand-in for the plugin framework's com.bytedance.frameworks.plugin.dependency.BaseAttribute:
// the attributes of one plugin, as PluginPackageManager hands them out (across the channel, so it
// is Parcelable). Nothing in the tree reads one, so it holds no fields here.
package com.bytedance.frameworks.plugin.dependency;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseAttribute implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
