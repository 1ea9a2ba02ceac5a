/*
 * Answers a getSettings request at once by responding with code 1 and the settings that a_2's
 * config holds for the request's verify type.
 */
package com.bytedance.bdturing.jsbridge;

import com.bytedance.bdturing.a_2;
import com.bytedance.bdturing.VerifyCallback;

public class GetSettingsHandler implements JsBridgeHandler {

    private String eventName = "bytedcert.getSettings";
    @Override
    public String handle(VerifyCallback callback, JsBridgeRequest event) {
        event.respond(1, a_2.getInstance().getConfig().getSettings(event.getVerifyType()));
        return null;
    }
}
