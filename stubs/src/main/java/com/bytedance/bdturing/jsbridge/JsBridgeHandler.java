// Stand-in for the captcha SDK's handler of one kind of message from its verification page.
package com.bytedance.bdturing.jsbridge;

import com.bytedance.bdturing.VerifyCallback;

public interface JsBridgeHandler {
    String handle(VerifyCallback callback, JsBridgeRequest event);
}
