// Stand-in for the account SDK's configuration holder: the host and its settings are kept (the
// stand-in needs no server, so nothing reads them back).
package com.ss.android.account;

public class f {
    static com.ss.android.g host;
    static com.bytedance.sdk.account.m.c_2 switchConfig;
    static com.ss.android.h extraConfig;

    public static void a(com.ss.android.g g) {
        host = g;
    }

    public static void a(com.bytedance.sdk.account.m.c_2 c) {
        switchConfig = c;
    }

    public static void setExtraConfig(com.ss.android.h h) {
        extraConfig = h;
    }
}
