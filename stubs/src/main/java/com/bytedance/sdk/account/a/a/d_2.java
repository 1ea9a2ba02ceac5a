// Stand-in for the account SDK's response that carries a result object.
package com.bytedance.sdk.account.a.a;

public class d_2<T> extends b_2 {
    /** The result. */
    public T j;
    /** Error description. */
    public String g;
}
