/*
 * Parses the bridge message JSON and hands it to BdTuringEvents.report under its own "event"
 * value; handle always returns null.
 */
package com.bytedance.bdturing.jsbridge;

import com.bytedance.bdturing.BdTuringEvents;
import com.bytedance.bdturing.VerifyCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class EventToNativeHandler implements JsBridgeHandler {

    private String eventName = "bytedcert.eventToNative";

    @Override
    public String handle(VerifyCallback callback, final JsBridgeRequest event) {
        try {
            JSONObject js = new JSONObject(event.json);
            // optString gives an empty string when "event" is absent, so the report still goes
            // out.
            BdTuringEvents.report(js.optString("event"), js);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
