// Stand-in for the account SDK's base of a captcha (Turing) verifier.
package com.ss.android.account.a;

import android.content.Context;

public abstract class a_2 implements b_2 {
    /** Sets the verifier up. */
    public abstract boolean a(Context context);
}
