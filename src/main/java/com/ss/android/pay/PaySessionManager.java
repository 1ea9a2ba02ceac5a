/*
 * Lazily created singleton that tracks the current pay session and a map of sessions keyed by
 * prepay id, used to route SDK results back to their session.
 */
package com.ss.android.pay;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.common.utility.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付流程管理类，负责管理支付对象的生命周期
 */
public final class PaySessionManager {
    private static PaySessionManager instance;
    private PaySession currentSession;
    private Map<String, PaySession> sessions = new HashMap<>();
    private Handler handler = new Handler(Looper.getMainLooper());

    public static PaySessionManager getInstance(){
        if(instance == null){
            instance = new PaySessionManager();
        }
        return instance;
    }

    public PaySession getCurrentSession(){
        return currentSession;
    }

    public PaySession getSession(String prepayId) {
        return sessions.get(prepayId);
    }

    /**
     * 结束支付流程
     */
    void endSession(PaySession session) {
        // Clears the current slot only when the ending session is that exact object, then removes
        // a WX session's map entry by its prepay id; a null prepay id removes the null key, if
        // present.
        if (session == currentSession) {
            currentSession = null;
            if (Logger.debug()) {
                Logger.d("PaySession", "end session");
            }
        }
        if (session instanceof WXPaySession) {
            String prepayId = ((WXPaySession) session).getPrePayId();
            sessions.remove(prepayId);
        }
    }

}
