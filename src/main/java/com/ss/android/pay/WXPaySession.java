/*
 * Pay session for WX payments that holds the IWXAPI used to handle result intents, the order whose
 * prepay id keys the session, and an optional intent string for returning to another app after
 * payment.
 */
package com.ss.android.pay;

import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 微信支付上下文
 */
public class WXPaySession extends AbsPaySession {

    /**
     * 是否需要在微信支付完成后，跳转回第三方应用
     */
    private boolean needBackToThirdApp;
    /**
     * 用于回跳第三方应用的Intent
     */
    private String thirdAppTaskIntent;
    /**
     * 微信开放平台接口
     */
    private IWXAPI api;

    /**
     * 设置微信支付结束之后，是否需要回跳到第三方应用
     * @param need 是否回跳到第三方应用
     */
    public void setNeedBackToThirdApp(boolean need){
        needBackToThirdApp = need;
    }


    /**
     * 获取微信支付结束之后，是否要回跳到第三方应用
     * @return 是否需要回跳
     */
    public boolean getNeedBackToThirdApp(){
        return needBackToThirdApp;
    }

    /**
     * 获取用于回跳第三方应用的Intent
     */
    public String getThirdAppTaskIntent(){
        return thirdAppTaskIntent;
    }

    /**
     * 设置用于回跳第三方应用的Intent
     */
    public void setThirdAppTaskIntent(String intent){
        thirdAppTaskIntent = intent;
    }


    public IWXAPI getApi(){
        return api;
    }

    /**
     * 获取微信支付中的预支付码，用于唯一标识一笔微信支付订单
     * @return 预支付码
     */
    public String getPrePayId(){
        if(order!=null){
            return order.prepayId;
        }
        return null;
    }

    @Override
    protected void dispatchResult(String result, PayResultCallback callback) {
        // Maps SDK codes to callback codes: "0" becomes 0, "-2" becomes -1, and anything else,
        // e.g. "-1" or null, becomes -2; the raw string is passed as info.
        if("0".equals(result)){
            callback.onPayResult(0, result);
        }else if("-2".equals(result)){
            callback.onPayResult(-1, result);
        }else {
            callback.onPayResult(-2, result);
        }

    }

}
