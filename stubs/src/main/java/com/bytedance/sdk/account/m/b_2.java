// Stand-in for the account SDK's monitor interface, which the host supplies.
package com.bytedance.sdk.account.m;

import org.json.JSONObject;

public interface b_2 {
    void a(String serviceName, JSONObject extra);

    void a(long userId, String sessionKey);
}
