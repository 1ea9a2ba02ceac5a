/*
 * Base pay session that holds a weak reference to the result callback and the order, hands the
 * result to the subclass only while the callback is still reachable, and ends itself with
 * PaySessionManager in every case.
 */
package com.ss.android.pay;

import android.util.Log;

import com.bytedance.common.utility.Logger;

import java.lang.ref.WeakReference;

/**
 * 支付上下文
 */
abstract class AbsPaySession implements PaySession {
    @Override
    public final void onResult(String result) {
        if (callback != null && callback.get() != null) {
            dispatchResult(result, callback.get());
        } else {
            // 如果callback已经被销毁或者没有设置，不需要处理结果
            if(Logger.debug()){
                Log.w("PaySession", "callback is null or destroyed");
            }
        }
        PaySessionManager.getInstance().endSession(this);
    }

    protected abstract void dispatchResult(String result, PayResultCallback callback);

    private WeakReference<PayResultCallback> callback;
    protected PayOrder order;
}
