// Stand-in for the ByteDance push SDK's tap handler, called when the user opens a push message.
package com.bytedance.push.d;

import android.content.Context;

import com.bytedance.push.PushBody;

import org.json.JSONObject;

public interface l {
    JSONObject a(Context context, int showType, PushBody pushBody);
}
