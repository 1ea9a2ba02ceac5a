// Stand-in for the cloud-message SDK's consumer result: success, message and extra data.
package com.monitor.cloudmessage.b;

import org.json.JSONObject;

public class a_2 {
    public final boolean success;
    public final String message;
    public final JSONObject extra;

    private a_2(boolean success, String message, JSONObject extra) {
        this.success = success;
        this.message = message;
        this.extra = extra;
    }

    public static a_2 a(boolean success, String message, JSONObject extra) {
        return new a_2(success, message, extra);
    }
}
