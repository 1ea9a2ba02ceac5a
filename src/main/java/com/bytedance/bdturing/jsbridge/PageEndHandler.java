/*
 * Tells the callback that the page has ended, then pulls the log.data array out of the message and
 * posts it to EventDispatcher under code 6.
 */
package com.bytedance.bdturing.jsbridge;

import com.bytedance.bdturing.ErrorLogger;
import com.bytedance.bdturing.EventDispatcher;
import com.bytedance.bdturing.VerifyCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageEndHandler implements JsBridgeHandler {

    private String eventName = "bytedcert.pageEnd";
    @Override
    public String handle(VerifyCallback callback, JsBridgeRequest event) {
        callback.onPageEnd();
        // Stays null when parsing fails or the message has no "log" object, and null is still
        // posted below.
        JSONArray logData = null;
        try {
            JSONObject bridgeJson = new JSONObject(event.json);
            JSONObject log = bridgeJson.optJSONObject("log");
            // When "log" is absent, optJSONObject returns null and this call throws the
            // NullPointerException that is caught below.
            logData = log.optJSONArray("data");
        } catch (JSONException e) {
            ErrorLogger.log(e);
        } catch (NullPointerException nullPointException) {
            ErrorLogger.log(nullPointException);
        }
        EventDispatcher.getInstance().post(6, logData);
        return null;
    }
}
