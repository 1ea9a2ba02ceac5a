/*
 * An immutable event that carries only the outcome, with no error code.
 */
package com.draberen.account.event;

/** Posted when a login with the accounts app's access token has been tried. */
public class OAuthLoginEvent {

    private final boolean success;

    public OAuthLoginEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
