/*
 * Entry screen that receives the pay SDK's result intent, passes it to the current WX session's
 * IWXAPI, which calls back onResp on this activity, and closes itself right away. A pay response
 * is matched to its session by prepay id, reported as the error code string, and may relaunch a
 * stored intent in another app.
 */
package com.ss.android.pay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.common.utility.Logger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 处理微信支付的结果
 */
public class BaseWXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleWxIntent(getIntent());
        // The activity has no UI and finishes in onCreate whether or not the intent was handled.
        finish();
    }

    private void handleWxIntent(Intent intent) {
        PaySession session = PaySessionManager.getInstance().getCurrentSession();
        // Only a current session that is a WXPaySession with an API is used; otherwise the intent
        // is ignored and no result is reported.
        if (session != null && session instanceof WXPaySession) {
            IWXAPI wxapi = ((WXPaySession) session).getApi();
            if (wxapi != null) {
                wxapi.handleIntent(intent, this);
            }
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if(Logger.debug()){
            Log.d("WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode);
        }

        // 5: pay response type
        if(resp.getType() == 5){
            PaySession session = PaySessionManager.getInstance().getCurrentSession();
            if (resp instanceof PayResp) {

                PayResp payResp = (PayResp) resp;
                // For a PayResp the prepay id lookup replaces the current session even when it
                // finds nothing, in which case no result is reported.
                session = PaySessionManager.getInstance().getSession(payResp.prepayId);
            }
            if (session != null) {
                // onResult ends the session first; the local reference still lets the
                // return-to-app settings be read afterwards.
                session.onResult(String.valueOf(resp.errCode));
                if (session instanceof WXPaySession) {
                    WXPaySession wxSession = ((WXPaySession) session);
                    if (wxSession.getNeedBackToThirdApp()) {
                        String intentString = null;
                        // Any exception from parsing or launching is caught and ignored; the
                        // result was already reported above.
                        try {
                            intentString = wxSession.getThirdAppTaskIntent();
                            if (!TextUtils.isEmpty(intentString)) {
                                Intent targetIntent = Intent.parseUri(intentString, Intent.URI_INTENT_SCHEME);
                                // The parsed intent is reduced before launch: selector removed,
                                // URI grant flags stripped and a new task requested, and it is
                                // started only when it resolves to an activity outside this
                                // package.
                                targetIntent.setSelector(null);
                                targetIntent.setFlags(targetIntent.getFlags()
                                        & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                                targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                ComponentName target = targetIntent.resolveActivity(getPackageManager());
                                if (target != null && !getPackageName().equals(target.getPackageName())) {
                                    startActivity(targetIntent);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }
}
