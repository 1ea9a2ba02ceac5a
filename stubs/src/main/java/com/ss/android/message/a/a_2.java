// Stand-in for the push message library's context holder that the push options carry.
package com.ss.android.message.a;

import android.content.Context;

public class a_2 {
    private final Context context;

    private a_2(Context context) {
        this.context = context.getApplicationContext();
    }

    public static a_2 a(Context context) {
        return new a_2(context);
    }
}
