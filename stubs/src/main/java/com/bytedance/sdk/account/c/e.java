// Stand-in for the account SDK's entry point: the logged-in user, the login API and the profile API.
package com.bytedance.sdk.account.c;

import android.content.Context;

public class e {

    /** The logged-in user (b() tells whether someone is logged in). */
    public static AccountUser a(Context context) {
        return UserStore.current(context);
    }

    /** SMS and password login, logout. */
    public static AccountApi b(Context context) {
        return new AccountApi(context);
    }

    /** Avatar upload and profile updates. */
    public static com.bytedance.sdk.account.d.c_2 d(Context context) {
        return new com.bytedance.sdk.account.d.c_2(context);
    }
}
