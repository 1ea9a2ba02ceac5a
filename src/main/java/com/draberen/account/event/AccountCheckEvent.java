/*
 * An immutable event for one account check or code check; verifyCode tells which of the two it
 * was.
 */
package com.draberen.account.event;

/** Posted with the server's errno after an account check or, with its data, a code check. */
public class AccountCheckEvent {

    public final boolean verifyCode;
    public final int errno;
    public final String email;
    public final String phone;
    public final String code;

    public AccountCheckEvent(boolean verifyCode, int errno) {
        // The form used for an account check, so email, phone and code stay null.
        this(verifyCode, errno, null, null, null);
    }

    public AccountCheckEvent(boolean verifyCode, int errno, String email, String phone, String code) {
        // The fields are public and final, so subscribers read them directly and cannot change
        // them.
        this.verifyCode = verifyCode;
        this.errno = errno;
        this.email = email;
        this.phone = phone;
        this.code = code;
    }
}
