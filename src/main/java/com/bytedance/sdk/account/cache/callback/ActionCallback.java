/*
 * Receives the outcome of a write: success, or an error code and message.
 */
package com.bytedance.sdk.account.cache.callback;

public interface ActionCallback {
    void onSuccess();

    void onError(int code, String message);
}
