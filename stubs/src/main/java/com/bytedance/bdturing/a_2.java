// Stand-in for the captcha (Turing) SDK; also its ConfigHolder (getInstance().getConfig()).
// No captcha service exists, so a verification cannot pass: each request answers its callback
// once, on the main thread, with b (not verified).
package com.bytedance.bdturing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private c_2 config;

    public static a_2 getInstance() {
        return INSTANCE;
    }

    public a_2 a(c_2 config) {
        this.config = config;
        return this;
    }

    public c_2 getConfig() {
        return config;
    }

    public void a(Activity activity, final com.bytedance.bdturing.f.a.b_2 request, final b_2 callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject result = new JSONObject();
                try {
                    result.put("type", request.type);
                    result.put("message", "no captcha service");
                } catch (JSONException e) {
                    Log.e("BdTuring", "result", e);
                }
                callback.b(1, result);
            }
        });
    }
}
