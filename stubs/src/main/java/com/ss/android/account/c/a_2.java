// Stand-in for the account SDK's security hook, which the host supplies.
package com.ss.android.account.c;

import android.content.Context;

public interface a_2 {
    boolean a(Context context);
}
