// Stand-in for the ByteDance weak handler: a Handler that passes messages to a callback it holds
// weakly.
package com.bytedance.common.utility.b;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class d_2 extends Handler {
    public interface a_2 {
        void a(Message msg);
    }

    private final WeakReference<a_2> callback;

    public d_2(Looper looper, a_2 callback) {
        super(looper);
        this.callback = new WeakReference<>(callback);
    }

    public d_2(a_2 callback) {
        this(Looper.myLooper(), callback);
    }

    @Override
    public void handleMessage(Message msg) {
        a_2 target = callback.get();
        if (target != null) {
            target.a(msg);
        }
    }
}
