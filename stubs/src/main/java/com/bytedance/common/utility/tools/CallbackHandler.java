// Stand-in for the SDK utility com.bytedance.common.utility.tools.CallbackHandler: a Handler on a
// given looper that hands each message to its MessageCallback (implemented by the abstract pay
// and message services).
package com.bytedance.common.utility.tools;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class CallbackHandler extends Handler {
    private final MessageCallback callback;

    public interface MessageCallback {
        void handleMsg(Message msg);
    }

    public CallbackHandler(Looper looper, MessageCallback callback) {
        super(looper);
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        callback.handleMsg(msg);
    }
}
