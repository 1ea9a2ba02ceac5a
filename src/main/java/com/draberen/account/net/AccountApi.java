/*
 * Turns the sign-in SDK's callback answers into blocking calls. login and token verification hand
 * the SDK an Answer and park the calling thread on its latch until one of its callbacks fills in a
 * LoginResponse. A ticket check without a token compares the ticket with the SDK's current user
 * id. storeValue and updateAccount send extras to the account center through LoginStateUtils.
 * Because calls block, the main thread must not make them.
 */
package com.draberen.account.net;

import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.account.a.a.d_2;
import com.bytedance.sdk.account.c.AccountUser;
import com.bytedance.sdk.account.c.e;
import com.bytedance.sdk.account.f.b.a.a_2;
import com.draberen.account.AccountSdk;
import com.draberen.account.model.LoginResponse;
import com.draberen.account.util.LoginStateUtils;

import java.util.concurrent.CountDownLatch;

/**
 * The module's account server calls, made from BackgroundWorkService's worker thread, so each one
 * waits for its answer. Logins go to the sign-in SDK, whose session the ticket names (the user's
 * id); values for other apps go to the system's cloud account center.
 */
public class AccountApi {

    /** The answer to calls the sign-in SDK does not offer: account checks and registration. */
    public static final int ERRNO_UNAVAILABLE = -1;

    /**
     * Returns errno 0 with the user id as the ticket on success, or the callback's code with id 0
     * on failure.
     */
    public static LoginResponse login(String userName, String password, String verifyCode) {
        Answer answer = new Answer();
        e.b(AccountSdk.getApplication()).b(userName, password, verifyCode, answer);
        return answer.await();
    }

    /**
     * A ticket holds while its user's session is open. An access token holds when the account
     * server knows it, and then its user is logged in.
     */
    public static boolean verifyTicket(String ticket, String accessToken) {
        // A non-empty token takes priority, and the ticket is then not looked at.
        if (!TextUtils.isEmpty(accessToken)) {
            Answer answer = new Answer();
            e.b(AccountSdk.getApplication()).loginWithAccessToken(accessToken, answer);
            // Only the success callback sets errno 0, so any failure code gives false.
            return answer.await().getErrno() == 0;
        }
        AccountUser user = e.a(AccountSdk.getApplication());
        // Example: user id 42 matches only the ticket "42". An empty or null ticket gives false
        // before the user's state is looked at.
        return !TextUtils.isEmpty(ticket) && user.b() && ticket.equals(String.valueOf(user.getUserId()));
    }

    public static int checkVerifyCode(String phone, String email, String verifyCode) {
        return ERRNO_UNAVAILABLE;
    }

    public static int checkAccount(String phone, String email) {
        return ERRNO_UNAVAILABLE;
    }

    public LoginResponse register(String phone, String email, String verifyCode, String password) {
        return new LoginResponse(ERRNO_UNAVAILABLE, 0, null, null);
    }

    /**
     * Succeeds only when the center answers and its "result" is 0. No answer, or a missing key
     * (read as -1), gives false.
     */
    public static boolean storeValue(String key, String value) {
        Bundle extras = new Bundle();
        extras.putString("value", value);
        Bundle result = LoginStateUtils.callAccountCenter(AccountSdk.getApplication(), "request_store_value", key, extras);
        return result != null && result.getInt("result", -1) == 0;
    }

    public static void updateAccount(String userName, String iconUrl) {
        Bundle extras = new Bundle();
        extras.putString("name", userName);
        extras.putString("icon", iconUrl);
        // The center's answer is dropped, so a failed update goes unnoticed here.
        LoginStateUtils.callAccountCenter(AccountSdk.getApplication(), "request_update_account", null, extras);
    }

    /** The sign-in SDK's answer to a login, waited for; the ticket is the user's id. */
    private static final class Answer extends a_2 {
        /**
         * The latch has a single count, so the first callback releases await.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        private LoginResponse result;

        @Override
        public void d(d_2<com.bytedance.sdk.account.f.a.d_2> response) {
            // The id is read from the SDK's current user, not from the response.
            long userId = e.a(AccountSdk.getApplication()).getUserId();
            // The SDK keeps no user hash.
            result = new LoginResponse(0, userId, null, String.valueOf(userId));
            done.countDown();
        }

        @Override
        public void a(d_2<com.bytedance.sdk.account.f.a.d_2> response, int code) {
            // The failure code becomes errno, and callers treat any non-zero value as failure.
            result = new LoginResponse(code, 0, null, null);
            done.countDown();
        }

        LoginResponse await() {
            try {
                // There is no timeout: if no callback ever comes, the thread waits until it is
                // interrupted.
                done.await();
            } catch (InterruptedException ex) {
                // Restores the interrupt flag; result is then whatever was set so far, which is
                // null if no callback came.
                Thread.currentThread().interrupt();
            }
            return result;
        }
    }
}
