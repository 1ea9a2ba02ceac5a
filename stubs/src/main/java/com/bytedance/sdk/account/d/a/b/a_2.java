// Stand-in for the account SDK's avatar upload callback.
package com.bytedance.sdk.account.d.a.b;

public abstract class a_2 {
    /** Uploaded; the response is a c_2. */
    public abstract void e(com.bytedance.sdk.account.a.a.b_2 response);

    public abstract void a(c_2 response, int code);
}
