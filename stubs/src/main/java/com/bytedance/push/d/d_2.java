// Stand-in for the ByteDance push SDK's event forwarder: the SDK hands its events to the app.
package com.bytedance.push.d;

import android.content.Context;

import org.json.JSONObject;

public interface d_2 {
    void a(Context context, String category, String label, String tag, long value, long extValue, JSONObject extra);

    void a(String eventName, JSONObject params);
}
