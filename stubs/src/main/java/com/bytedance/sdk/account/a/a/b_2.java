// Stand-in for the account SDK's base API response (no account server exists here).
package com.bytedance.sdk.account.a.a;

public class b_2 {
    /** Error code; 0 on success. */
    public int d;
    /** Error message shown to the user. */
    public String f;
}
