// Stand-in for the account SDK's avatar upload response.
package com.bytedance.sdk.account.d.a.b;

import org.json.JSONObject;

public class c_2 extends com.bytedance.sdk.account.a.a.b_2 {
    /** The upload's data: {"url": ...}. */
    public JSONObject h;
    /** URL of the uploaded image. */
    public String j;
}
