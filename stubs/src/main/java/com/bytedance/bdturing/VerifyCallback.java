// Stand-in for the captcha SDK's callback from its verification page: the page has loaded, and the
// verification's result.
package com.bytedance.bdturing;

public interface VerifyCallback {
    void onPageEnd();

    void onVerifyResult(int result, String mode, String type, String token, String mobile);
}
