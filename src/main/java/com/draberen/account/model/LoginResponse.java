/*
 * An immutable value with plain getters.
 */
package com.draberen.account.model;

/** The account server's answer to a login or registration: errno 0 is success. */
public class LoginResponse {

    private final int errno;
    private final long userId;
    private final String hash;
    private final String ticket;

    /**
     * On failure AccountApi passes id 0 and a null hash and ticket. The hash is null even on
     * success.
     */
    public LoginResponse(int errno, long userId, String hash, String ticket) {
        this.errno = errno;
        this.userId = userId;
        this.hash = hash;
        this.ticket = ticket;
    }

    public int getErrno() {
        return errno;
    }

    public long getUserId() {
        return userId;
    }

    public String getHash() {
        return hash;
    }

    public String getTicket() {
        return ticket;
    }
}
