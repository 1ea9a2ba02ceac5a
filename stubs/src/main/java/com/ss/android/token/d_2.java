// Stand-in for the token SDK's entry point: the hosts and the configuration are kept (no token server
// exists here).
package com.ss.android.token;

import android.content.Context;

import java.util.List;

public class d_2 {
    static List<String> hosts;
    static b_2 config;

    public static void a(List<String> validHosts) {
        hosts = validHosts;
    }

    public static void a(Context context, b_2 tokenConfig) {
        config = tokenConfig;
    }
}
