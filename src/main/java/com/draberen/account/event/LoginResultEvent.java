/*
 * An immutable wrapper that hands a response to subscribers, who must test it for null before
 * reading errno.
 */
package com.draberen.account.event;

import com.draberen.account.model.LoginResponse;

/** Posted after a password login or registration; the response is null when none came. */
public class LoginResultEvent {

    public final LoginResponse response;

    public LoginResultEvent(LoginResponse response) {
        this.response = response;
    }
}
