// Stand-in for the account SDK's login callback.
package com.bytedance.sdk.account.f.b.a;

import com.bytedance.sdk.account.a.a.d_2;

public abstract class a_2 {
    /** Logged in. */
    public abstract void d(d_2<com.bytedance.sdk.account.f.a.d_2> response);

    /** Refused; code is response.d. */
    public abstract void a(d_2<com.bytedance.sdk.account.f.a.d_2> response, int code);
}
