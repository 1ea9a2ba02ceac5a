// Stand-in for the account SDK's "send SMS code" callback.
package com.bytedance.sdk.account.f.b.a;

import com.bytedance.sdk.account.a.a.d_2;

public abstract class b_2 {
    /** Code sent. */
    public abstract void d(d_2<com.bytedance.sdk.account.f.a.e> response);

    /** Not sent; code is response.d. */
    public abstract void a(d_2<com.bytedance.sdk.account.f.a.e> response, int code);
}
