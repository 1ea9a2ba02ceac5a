// Stand-in for the account SDK's login API (what e.b(Context) returns). There is no account server:
// "send code" makes a four-digit code and logs it, and logins (password, SMS code or access token)
// are checked against UserStore.
// Every callback is posted to the main thread.
package com.bytedance.sdk.account.c;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.account.a.a.c_2;
import com.bytedance.sdk.account.a.a.d_2;
import com.bytedance.sdk.account.f.b.a.a_2;
import com.bytedance.sdk.account.f.b.a.b_2;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;

public class AccountApi {

    static final String TAG = "AccountSdk";
    /** No network; the app shows its own text for it. */
    static final int ERROR_NO_NETWORK = -1005;
    static final int ERROR_NO_ACCOUNT = 1001;
    static final int ERROR_WRONG_CODE = 1002;
    static final int ERROR_WRONG_PASSWORD = 1003;
    static final int ERROR_UNKNOWN_TOKEN = 1004;
    /** Send-code types. */
    public static final int TYPE_LOGIN = 0;
    public static final int TYPE_REGISTER = 1;

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Context context;

    AccountApi(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Sends an SMS code to mobile: here the code is logged. */
    public void a(String mobile, final b_2 callback) {
        a(mobile, TYPE_LOGIN, callback);
    }

    /** Sends an SMS code of the given type: a login code has four digits, a registration code six. */
    public void a(String mobile, int type, final b_2 callback) {
        final d_2<com.bytedance.sdk.account.f.a.e> response = new d_2<>();
        if (!fail(response, mobile)) {
            String code = type == TYPE_REGISTER ? String.format(Locale.US, "%06d", RANDOM.nextInt(1000000))
                    : String.format(Locale.US, "%04d", RANDOM.nextInt(10000));
            UserStore.putCode(context, mobile, code);
            Log.i(TAG, "SMS code for " + mobile + ": " + code);
            response.j = new com.bytedance.sdk.account.f.a.e();
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (response.d == 0) {
                    callback.d(response);
                } else {
                    callback.a(response, response.d);
                }
            }
        });
    }

    /** SMS login: succeeds only with the code last sent to mobile; a new number becomes a new user. */
    public void a(String mobile, String code, String captcha, a_2 callback) {
        d_2<com.bytedance.sdk.account.f.a.d_2> response = new d_2<>();
        if (!fail(response, mobile)) {
            if (UserStore.takeCode(context, mobile, code)) {
                response.j = new com.bytedance.sdk.account.f.a.d_2();
                response.j.q.e = UserStore.login(context, mobile);
            } else {
                error(response, ERROR_WRONG_CODE, "Wrong verification code");
            }
        }
        answer(response, callback);
    }

    /** Password login: succeeds only with the account's stored password. */
    public void b(String account, String password, String captcha, a_2 callback) {
        d_2<com.bytedance.sdk.account.f.a.d_2> response = new d_2<>();
        if (!fail(response, account)) {
            if (UserStore.checkPassword(context, account, password)) {
                response.j = new com.bytedance.sdk.account.f.a.d_2();
                response.j.q.e = UserStore.login(context, account);
            } else {
                error(response, ERROR_WRONG_PASSWORD, "Wrong account or password");
            }
        }
        answer(response, callback);
    }

    /** OAuth login: succeeds only with an access token UserStore knows, and logs its account in. */
    public void loginWithAccessToken(String accessToken, a_2 callback) {
        d_2<com.bytedance.sdk.account.f.a.d_2> response = new d_2<>();
        if (!fail(response, accessToken)) {
            String account = UserStore.accountForToken(context, accessToken);
            if (account != null) {
                response.j = new com.bytedance.sdk.account.f.a.d_2();
                response.j.q.e = UserStore.login(context, account);
            } else {
                error(response, ERROR_UNKNOWN_TOKEN, "Unknown access token");
            }
        }
        answer(response, callback);
    }

    /** Sets the logged-in user's password. */
    public void c(String password, final com.bytedance.sdk.account.a.a.a_2<com.bytedance.sdk.account.a.a.b_2> callback) {
        final com.bytedance.sdk.account.a.a.b_2 response = new com.bytedance.sdk.account.a.a.b_2();
        String account = UserStore.current(context).account;
        if (!fail(response, account)) {
            UserStore.addUser(context, account, password);
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.a(response);
            }
        });
    }

    /** Logs out (logoutScene is e.g. "user_logout") and clears the user. */
    public void a(String logoutScene, Map<String, String> params, final com.bytedance.sdk.account.a.a.a_2<c_2> callback) {
        UserStore.logout(context);
        final c_2 response = new c_2();
        post(new Runnable() {
            @Override
            public void run() {
                callback.a(response);
            }
        });
    }

    private void answer(final d_2<com.bytedance.sdk.account.f.a.d_2> response, final a_2 callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (response.d == 0) {
                    callback.d(response);
                } else {
                    callback.a(response, response.d);
                }
            }
        });
    }

    /** Fills response with the error for no network or an empty account; false when neither. */
    private boolean fail(com.bytedance.sdk.account.a.a.b_2 response, String account) {
        if (!isNetworkAvailable(context)) {
            error(response, ERROR_NO_NETWORK, "No network");
            return true;
        }
        if (TextUtils.isEmpty(account)) {
            error(response, ERROR_NO_ACCOUNT, "Enter a phone number");
            return true;
        }
        return false;
    }

    static void error(com.bytedance.sdk.account.a.a.b_2 response, int code, String message) {
        response.d = code;
        response.f = message;
        if (response instanceof d_2) {
            ((d_2<?>) response).g = message;
        }
    }

    static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
