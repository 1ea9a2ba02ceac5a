// Stand-in for the ByteDance network helpers, read from ConnectivityManager.
package com.bytedance.common.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class k {
    public enum b_2 {
        NONE, MOBILE, WIFI;

        /** On wifi. */
        public boolean a() {
            return this == WIFI;
        }

        /** Connected. */
        public boolean b() {
            return this != NONE;
        }
    }

    public static b_2 e(Context context) {
        ConnectivityManager manager = context != null
                ? (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE) : null;
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return b_2.NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? b_2.WIFI : b_2.MOBILE;
    }

    public static boolean c(Context context) {
        return e(context).b();
    }

    public static boolean b(Context context) {
        return e(context).a();
    }
}
