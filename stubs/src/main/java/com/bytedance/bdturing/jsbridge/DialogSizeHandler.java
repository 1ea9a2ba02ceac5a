// Stand-in for the captcha SDK's handler of "bytedcert.dialogSize": it resizes the verification
// dialog, and there is none here.
package com.bytedance.bdturing.jsbridge;

import com.bytedance.bdturing.VerifyCallback;

public class DialogSizeHandler implements JsBridgeHandler {
    @Override
    public String handle(VerifyCallback callback, JsBridgeRequest event) {
        return null;
    }
}
