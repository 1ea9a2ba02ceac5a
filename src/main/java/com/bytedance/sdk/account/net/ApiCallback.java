/*
 * Receives a request's outcome: the raw and parsed response, or an error code and message.
 */
package com.bytedance.sdk.account.net;

import org.json.JSONObject;

/**
 *  网络请求返回回调
 */
public interface ApiCallback {

    void onSuccess(String responseStr, JSONObject responseJson);

    void onFailure(long errorCode, String errorMessage);

}
