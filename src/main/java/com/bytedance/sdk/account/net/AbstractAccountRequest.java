/*
 * Base for account requests, passing a URL and request mode to AccountRequest.
 */
package com.bytedance.sdk.account.net;

import com.bytedance.sdk.account.api.request.AccountRequest;
import com.bytedance.sdk.account.api.request.mode.RequestMode;

/**
 * 抽象 request
 */
public abstract class AbstractAccountRequest extends AccountRequest {

    protected AbstractAccountRequest() {
        // With no arguments, the URL starts as null and the mode is RequestMode.NORMAL.
        this(null, RequestMode.NORMAL);
    }

    protected AbstractAccountRequest(String url, RequestMode mode) {
        super(url, mode);
    }

}
