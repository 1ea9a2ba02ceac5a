/*
 * Passes each getTouch bridge request, unread, to the shared EventDispatcher under code 9; handle
 * returns null.
 */
package com.bytedance.bdturing.jsbridge;

import com.bytedance.bdturing.EventDispatcher;
import com.bytedance.bdturing.VerifyCallback;

public class GetTouchHandler implements JsBridgeHandler {

    private String eventName = "bytedcert.getTouch";
    @Override
    public String handle(VerifyCallback callback, JsBridgeRequest event) {
        EventDispatcher.getInstance().post(9, event);
        return null;
    }
}
