// Stand-in for MiPush's client calls: b() sets the device's alias, kept in prefs.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class c {

    public static void b(Context context, String alias, String category) {
        context.getApplicationContext().getSharedPreferences("mipush", Context.MODE_PRIVATE)
                .edit().putString("alias", alias).apply();
    }
}
