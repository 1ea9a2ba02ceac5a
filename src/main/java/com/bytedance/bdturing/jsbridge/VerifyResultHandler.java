/*
 * Reads the verification outcome fields from the message and passes them to
 * VerifyCallback.onVerifyResult, even when parsing fails.
 */
package com.bytedance.bdturing.jsbridge;

import com.bytedance.bdturing.VerifyCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyResultHandler implements JsBridgeHandler {

    private String eventName = "bytedcert.verifyResult";
    @Override
    public String handle(VerifyCallback callback, JsBridgeRequest event) {
        // These defaults survive a malformed message, so the callback then receives result 0 and
        // four nulls.
        int result = 0;
        String mode = null;
        String type = null;
        String token = null;
        String mobile = null;
        try {
            JSONObject json = new JSONObject(event.json);
            // Absent keys give 0 for result and empty strings for the other fields, not null.
            result = json.optInt("result");
            mode = json.optString("mode");
            type = json.optString("type");
            token = json.optString("token");
            mobile = json.optString("mobile");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onVerifyResult(result, mode, type, token, mobile);
        return null;
    }
}
