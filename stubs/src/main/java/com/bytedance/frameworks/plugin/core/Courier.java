// Stand-in for the plugin framework's com.bytedance.frameworks.plugin.core.Courier: the receiving
// end of a remote channel, which unpacks each numbered call in onTransact.
package com.bytedance.frameworks.plugin.core;

import android.os.Parcel;

public abstract class Courier {

    protected abstract void onTransact(int code, Parcel data, Parcel reply) throws Exception;
}
