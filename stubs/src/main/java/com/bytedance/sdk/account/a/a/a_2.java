// Stand-in for the account SDK's one-method callback.
package com.bytedance.sdk.account.a.a;

public abstract class a_2<T> {
    public abstract void a(T response);
}
