/*
 * Declares four ways to issue an account request: a plain URL with a callback, a URL with a
 * parameter map and a typed response callback, a host, path and token with an AuthResult argument,
 * and a URL with an AuthRequest.
 */
package com.bytedance.sdk.account.api;

import com.bytedance.sdk.account.api.callback.AccountCallback;
import com.bytedance.sdk.account.api.response.ApiResponse;
import com.bytedance.sdk.account.api.response.ResponseCallback;
import com.bytedance.sdk.account.platform.auth.model.AuthRequest;
import com.bytedance.sdk.account.platform.auth.model.AuthResult;

import java.util.Map;

public interface AccountRequester {
        void requestPlain(String url, AccountCallback callback);

        void requestWithParams(String url, Map params, ResponseCallback<ApiResponse> callback);

        void requestWithToken(String host, String path, String token, AuthResult callback);

        void requestWithAuth(String url, AuthRequest authRequest);
}
