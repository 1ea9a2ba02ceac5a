package com.bytedance.bdturing.jsbridge;

import com.bytedance.bdturing.ConfigHolder;
import com.bytedance.bdturing.VerifyCallback;

public class GetSettingsHandler implements JsBridgeHandler {

    private String eventName = "bytedcert.getSettings";
    @Override
    public String handle(VerifyCallback callback, JsBridgeRequest event) {
        event.respond(1, ConfigHolder.getInstance().getConfig().getSettings(event.getVerifyType()));
        return null;
    }
}
