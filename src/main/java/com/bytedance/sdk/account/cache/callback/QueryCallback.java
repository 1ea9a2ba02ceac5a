/*
 * Receives the outcome of a login-record query: the records, or an error code and message.
 */
package com.bytedance.sdk.account.cache.callback;

import com.bytedance.sdk.account.country.LoginInfo;

import java.util.List;

public interface QueryCallback {
    void onSuccess(List<LoginInfo> infos);

    void onError(int code, String message);
}
