/*
 * Initializes the ttnet library with this app's dependency object and two callback sets. The
 * params callback adds common request parameters through AppLog.addCommonParams for URLs and
 * NetUtil.putCommonParams for maps, returns the URL unchanged from its varargs overload and leaves
 * its other methods empty. Every method of the monitor callback is empty.
 */
package com.draberen.reader.bootstrap;

import android.content.Context;

import com.bytedance.frameworks.baselib.network.c.e_2;
import com.draberen.reader.ReaderApplication_;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.NetUtil;

import java.util.Map;

public class TTNetHelper {

    private static final e_2.b_2<com.bytedance.ttnet.b.b_2> paramsCallback = new e_2.b_2<com.bytedance.ttnet.b.b_2>() {
        @Override
        public String a(String url, boolean useUri) {
            return AppLog.addCommonParams(url, useUri);
        }

        @Override
        public void a(Map<String, String> commonParams, boolean useUri) {
            NetUtil.putCommonParams(commonParams, useUri);
        }

        @Override
        public void a(String reqType, long useTime, com.bytedance.ttnet.b.b_2 state) {

        }

        @Override
        public void a(String reqType, Throwable ex, long useTime, com.bytedance.ttnet.b.b_2 state) {

        }

        @Override
        public String a(String url, boolean post, Object... extraParams) {
            return url;
        }

        @Override
        public void a() {

        }
    };

    private static final e_2.k<com.bytedance.ttnet.b.b_2> monitorCallback = new e_2.k<com.bytedance.ttnet.b.b_2>() {
        @Override
        public void a(long requestStart, long reportFinish, String requestType, String urlPath, com.bytedance.ttnet.b.b_2 state) {

        }

        @Override
        public void a(long requestStart, long commandLaunch, String requestType, String urlPath, com.bytedance.ttnet.b.b_2 state, Throwable error) {

        }
    };

    public static void initTTNet(Context context) {
        // Installed before e.a runs, so the dependency is already in place during that call.
        com.bytedance.ttnet.e.setTTNetDepend(TTNetDependency.getInstance());

        try {
            com.bytedance.ttnet.e.a(context,
                    ReaderApplication_.getContext(),
                    paramsCallback,
                    monitorCallback,
                    null, true);
        } catch (RuntimeException ex) {
            // fillInStackTrace resets the exception's trace to this catch point and returns the
            // same exception, so the logged trace shows this method rather than the original throw
            // site.
            com.ss.android.agilelogger.a_2.b("TTNetHelper", ex.fillInStackTrace());
        }
    }
}
