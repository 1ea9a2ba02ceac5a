// Stand-in for the account SDK's captcha (Turing) verifier interface.
package com.ss.android.account.a;

public interface b_2 {
    /** Shows the check of type n; exactly one callback method answers. */
    void a(int n, a_2 callback);

    interface a_2 {
        /** Passed. */
        void a();

        /** Failed or closed. */
        void b();
    }
}
