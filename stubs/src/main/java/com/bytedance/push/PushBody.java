// Stand-in for the ByteDance push SDK's message body; g is the message's extra data (a JSON string).
package com.bytedance.push;

import org.json.JSONObject;

public class PushBody {
    public final String g;

    public PushBody(JSONObject message) {
        g = message.optString("extra", null);
    }
}
