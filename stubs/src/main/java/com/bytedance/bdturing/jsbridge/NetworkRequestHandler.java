// Stand-in for the captcha SDK's handler of "bytedcert.network.request": it makes the page's
// requests to the captcha service, and there is none here.
package com.bytedance.bdturing.jsbridge;

import com.bytedance.bdturing.VerifyCallback;

public class NetworkRequestHandler implements JsBridgeHandler {
    @Override
    public String handle(VerifyCallback callback, JsBridgeRequest event) {
        return null;
    }
}
