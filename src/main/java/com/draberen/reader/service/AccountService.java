/*
 * Turns the account SDK's callback calls into blocking ones. Each public method makes an Answer,
 * starts the SDK call with callbacks that fill it, then waits in Answer.errno until a callback
 * arrives. For one number, sendVerificationCode, verifyCode and registerAccount run in that order,
 * because registerAccount sets the password of whichever user is logged in at the time. Numbers
 * pass through account before reaching the SDK.
 */
package com.draberen.reader.service;

import android.content.Context;

import com.bytedance.sdk.account.a.a.a_2;
import com.bytedance.sdk.account.a.a.b_2;
import com.bytedance.sdk.account.a.a.d_2;
import com.bytedance.sdk.account.c.AccountApi;
import com.bytedance.sdk.account.c.AccountUser;
import com.bytedance.sdk.account.c.e;
import com.draberen.reader.models.RegisterResponse;

import org.androidannotations.annotations.EBean;

import java.util.concurrent.CountDownLatch;

/**
 * Registration through the account SDK: the code goes out by SMS, the right code logs the number in
 * (a new number becomes a new user), and registering gives that user its password. The calls run on
 * a background thread and wait for the SDK, which answers on the main thread. errno is 0 on success,
 * else the SDK's error code. The email is asked for by the screens; the SDK keeps none.
 */
@EBean
public class AccountService {

    private final Context context;

    public AccountService(Context context) {
        // Keeps the application context, so the bean holds no activity past its life.
        this.context = context.getApplicationContext();
    }

    public int sendVerificationCode(String phoneNum, String email) {
        final Answer answer = new Answer();
        // Both callback methods fill the answer, so the wait ends whichever one the SDK calls.
        e.b(context).a(account(phoneNum), AccountApi.TYPE_REGISTER, new com.bytedance.sdk.account.f.b.a.b_2() {
            @Override
            public void d(d_2<com.bytedance.sdk.account.f.a.e> response) {
                answer.set(response);
            }

            @Override
            public void a(d_2<com.bytedance.sdk.account.f.a.e> response, int code) {
                answer.set(response);
            }
        });
        // Blocks the calling thread; on the main thread this would never return, because the SDK
        // delivers its answer there.
        return answer.errno();
    }

    public int verifyCode(String phoneNum, String email, String code) {
        final Answer answer = new Answer();
        e.b(context).a(account(phoneNum), code, null, new com.bytedance.sdk.account.f.b.a.a_2() {
            @Override
            public void d(d_2<com.bytedance.sdk.account.f.a.d_2> response) {
                answer.set(response);
            }

            @Override
            public void a(d_2<com.bytedance.sdk.account.f.a.d_2> response, int code) {
                answer.set(response);
            }
        });
        return answer.errno();
    }

    /** Sets the password of the user verifyCode logged in; the SDK issues no ticket. */
    public RegisterResponse registerAccount(String phoneNum, String email, String code, String password) {
        final Answer answer = new Answer();
        e.b(context).c(password, new a_2<b_2>() {
            @Override
            public void a(b_2 response) {
                answer.set(response);
            }
        });
        int errno = answer.errno();
        // Read only after errno() returns, so the SDK has answered first; the user's fields are
        // returned even when errno is not 0.
        AccountUser user = e.a(context);
        return new RegisterResponse(errno, null, user.getUserId(), user.getAvatarUrl(), user.getScreenName());
    }

    /** The screens pass "+86" numbers without their code; the SDK keeps each as "code number". */
    private static String account(String phoneNum) {
        // A number that already carries a code passes unchanged: "13812345678" becomes "+86
        // 13812345678", while "+1 5551234" stays as it is. phoneNum must not be null.
        return phoneNum.startsWith("+") ? phoneNum : "+86 " + phoneNum;
    }

    /** One answer of the SDK, waited for. */
    private static class Answer {
        /**
         * A count of one: the first set releases the waiter, and a later set does not block.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        private int errno;

        void set(b_2 response) {
            // Stored before countDown, which makes the value visible to the thread returning from
            // await.
            errno = response.d;
            done.countDown();
        }

        int errno() {
            try {
                done.await();
            } catch (InterruptedException ex) {
                // An interrupted wait ends the call with an unchecked exception instead of
                // returning a made-up errno.
                throw new IllegalStateException(ex);
            }
            return errno;
        }
    }
}
