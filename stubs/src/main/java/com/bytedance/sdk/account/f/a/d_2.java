// Stand-in for the account SDK's SMS login result.
package com.bytedance.sdk.account.f.a;

public class d_2 {
    public final User q = new User();

    public static class User {
        /** True when the login created the user. */
        public boolean e;
    }
}
