// Stand-in for the captcha SDK's message from its verification page: the JSON text
// {"name": handler name, "verify_type": n, ...} that the handlers read. Replies go to the log, as
// there is no page to answer.
package com.bytedance.bdturing.jsbridge;

import android.util.Log;

import com.bytedance.bdturing.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridgeRequest {
    public final String json;
    public final String name;
    private JSONObject message = new JSONObject();

    public JsBridgeRequest(JsBridge bridge, String json) {
        this.json = json;
        try {
            message = new JSONObject(json);
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
        name = message.optString("name", null);
    }

    public int getVerifyType() {
        return message.optInt("verify_type");
    }

    public void respond(int code, JSONObject data) {
        Log.d("BdTuring", name + " " + code + " " + data);
    }
}
