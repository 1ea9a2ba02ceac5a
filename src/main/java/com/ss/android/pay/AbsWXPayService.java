/*
 * Service base that keeps string-keyed maps of Messengers and extra values, serves as a
 * CallbackHandler message callback, and requires subclasses to supply the IWXAPI instance.
 */
package com.ss.android.pay;

import android.app.Service;
import android.os.Messenger;

import com.bytedance.common.utility.tools.CallbackHandler;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.Map;

public abstract class AbsWXPayService extends Service implements CallbackHandler.MessageCallback {

    private Map<String, Messenger> messengers = new HashMap<>();
    private Map<String, Object> extras = new HashMap<>();

    protected abstract IWXAPI getWXAPI();

}
