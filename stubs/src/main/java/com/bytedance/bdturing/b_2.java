// Stand-in for the captcha SDK's callback: a = verified, b = not verified.
package com.bytedance.bdturing;

import org.json.JSONObject;

public interface b_2 {
    void a(int code, JSONObject result);

    void b(int code, JSONObject result);
}
