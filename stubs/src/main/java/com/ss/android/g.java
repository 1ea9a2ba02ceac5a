// Stand-in for the account SDK's host configuration interface (implemented by AccountHostAdapter).
package com.ss.android;

import android.content.Context;

public interface g {
    Context getApplicationContext();

    /** Host name. */
    String a();

    boolean b();

    boolean c();

    com.bytedance.sdk.account.d_2 getNetwork();

    com.bytedance.sdk.account.m.b_2 getMonitor();

    com.ss.android.account.a.b_2 getIBdTruing();

    com.ss.android.account.c.a_2 getISec();
}
