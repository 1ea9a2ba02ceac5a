/*
 * An immutable result holder: all five values are fixed by the constructor and exposed only
 * through getters.
 */
package com.draberen.reader.models;

/**
 * The outcome of registering: errno 0 on success, and the new user's session ticket and profile.
 */
public class RegisterResponse {

    private final int errno;
    private final String ticket;
    private final long userId;
    private final String avatarUrl;
    private final String userName;

    /**
     * No Jackson annotations and no empty constructor, so it is built by a direct call; the class
     * does not enforce the errno rule, so check getErrno before using the ticket or profile.
     */
    public RegisterResponse(int errno, String ticket, long userId, String avatarUrl, String userName) {
        this.errno = errno;
        this.ticket = ticket;
        this.userId = userId;
        this.avatarUrl = avatarUrl;
        this.userName = userName;
    }

    public int getErrno() {
        return errno;
    }

    public String getTicket() {
        return ticket;
    }

    public long getUserId() {
        return userId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getUserName() {
        return userName;
    }
}
