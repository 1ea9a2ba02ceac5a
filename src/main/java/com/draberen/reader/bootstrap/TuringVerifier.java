/*
 * Sets up a verification instance in a(Context) and later runs a challenge over the top activity
 * in a(int, callback), forwarding the outcome to the caller. The config fixes app name, version,
 * language, region and the ids known at setup. Each challenge refreshes the device and install ids
 * first. a(Context) must run before any challenge, since turingInstance is null until then.
 */
package com.draberen.reader.bootstrap;

import android.app.Activity;
import android.content.Context;

import com.ss.android.common.applog.AppLog;

import java.util.Locale;

import org.json.JSONObject;

public class TuringVerifier extends com.ss.android.account.a.a_2 {
    private com.bytedance.bdturing.a_2 turingInstance;

    @Override
    public boolean a(Context context) {
        com.bytedance.bdturing.c_2 config = new com.bytedance.bdturing.c_2.a_2().a("YOUR_APP_ID").b("readerstone").c("2.0.3")
                .d(Locale.getDefault().getLanguage()).e("local_test")
                .g(AppLog.getServerDeviceId()).f(AppLog.getInstallId())
                .a(com.bytedance.bdturing.c_2.b_2.REGION_CHINA).a(context);
        this.turingInstance = com.bytedance.bdturing.a_2.getInstance().a(config);
        return true;
    }

    @Override
    public void a(int n, final com.ss.android.account.a.b_2.a_2 callback) {
        String did = AppLog.getServerDeviceId();
        String iid = AppLog.getInstallId();
        // Overwrites the ids on the shared config and passes n both into it and into the request
        // object, so both carry the same value.
        this.turingInstance.getConfig().b(did).a(iid).c(n);
        Activity activity = com.bytedance.article.baseapp.app.slideback.ActivityStack.getTopActivity();
        // Result a maps to callback.a() and b to callback.b(); the int and JSONObject arguments
        // are dropped.
        this.turingInstance.a(activity, new com.bytedance.bdturing.f.a.b_2(n), new com.bytedance.bdturing.b_2() {
            @Override
            public void a(int i, JSONObject result) {
                callback.a();
            }

            @Override
            public void b(int i, JSONObject result) {
                callback.b();
            }
        });
    }
}
