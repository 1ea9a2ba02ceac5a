// Stand-in for the account SDK's token interceptor: there is no token server, so every request
// passes through unchanged.
package com.ss.android.account.token;

import com.bytedance.retrofit2.u;

public class a_2 implements com.bytedance.retrofit2.c.a_2 {
    @Override
    public u a(a_3 chain) throws Exception {
        return chain.a(chain.a());
    }
}
