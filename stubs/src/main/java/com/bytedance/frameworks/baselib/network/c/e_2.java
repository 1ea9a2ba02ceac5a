// Stand-in for the network library's app callbacks: common parameters (b_2) and request
// monitoring (k).
package com.bytedance.frameworks.baselib.network.c;

import java.util.Map;

public class e_2 {
    private static b_2<?> paramsCallback;
    private static k<?> monitorCallback;

    public interface b_2<T> {
        String a(String url, boolean useUri);

        void a(Map<String, String> commonParams, boolean useUri);

        void a(String reqType, long useTime, T state);

        void a(String reqType, Throwable ex, long useTime, T state);

        String a(String url, boolean post, Object... extraParams);

        void a();
    }

    public interface k<T> {
        void a(long requestStart, long reportFinish, String requestType, String urlPath, T state);

        void a(long requestStart, long commandLaunch, String requestType, String urlPath, T state, Throwable error);
    }

    public static void a(b_2<?> params, k<?> monitor) {
        paramsCallback = params;
        monitorCallback = monitor;
    }
}
