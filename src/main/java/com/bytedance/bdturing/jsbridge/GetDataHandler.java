/*
 * Passes each getData bridge request, unread, to the shared EventDispatcher under code 4; handle
 * returns null.
 */
package com.bytedance.bdturing.jsbridge;

import com.bytedance.bdturing.EventDispatcher;
import com.bytedance.bdturing.VerifyCallback;

public class GetDataHandler implements JsBridgeHandler {

    private String eventName = "bytedcert.getData";
    @Override
    public String handle(VerifyCallback callback, JsBridgeRequest event) {
        EventDispatcher.getInstance().post(4, event);
        return null;
    }
}
