/*
 * Runs account work off the main thread as a JobIntentService. The static enqueue methods pack a
 * request type and its data into an Intent under one job id. onHandleWork dispatches on the "type"
 * extra to login, registration, check, logout, ticket-sync or token handlers, which
 * JobIntentService runs one at a time in a background thread. Handlers call AccountApi, update the
 * shared AccountInfo singleton, persist it with save() only on verified success, and report
 * results through both the SDK callback's onAccountStateChanged and EventBus events.
 */
package com.draberen.account.ui.service;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.JobIntentService;
import android.text.TextUtils;
import android.util.Log;

import com.draberen.account.AccountSdk;
import com.draberen.account.ResourceIds;
import com.draberen.account.data.AccountInfo;
import com.draberen.account.event.AccountCheckEvent;
import com.draberen.account.event.LoginResultEvent;
import com.draberen.account.event.OAuthLoginEvent;
import com.draberen.account.model.LoginResponse;
import com.draberen.account.net.AccountApi;
import com.draberen.account.util.LoginStateUtils;
import com.draberen.reader.utils.CommonUtils;
import com.draberen.reader.utils.PreferencesUtils;
import com.draberen.reader.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class BackgroundWorkService extends JobIntentService {

    private static final String TAG = "BackgroundWorkService";

    /**
     * Every request uses this single id, as JobIntentService requires a fixed id per service
     * class.
     */
    private static final int JOB_ID = 20190708;

    /**
     * The data goes under the "default" extra, which only loginWithAccessToken (type 8) reads.
     * Types such as 4 and 9 are sent with null data and ignore it.
     */
    public static void enqueueRequest(int requestType, String data) {
        Intent intent = new Intent();
        intent.putExtra("type", requestType);
        intent.putExtra("default", data);
        enqueueWork(AccountSdk.getApplication(), BackgroundWorkService.class, JOB_ID,
                intent);
    }

    public static void enqueueTicket(String ticket) {
        Intent intent = new Intent();
        intent.putExtra("type", 2);
        intent.putExtra("ticket", ticket);
        enqueueWork(AccountSdk.getApplication(), BackgroundWorkService.class,
                JOB_ID, intent);
    }

    /**
     * An empty name or password is dropped silently with no event, unlike enqueueRegisterAccount.
     * The sync flag travels in the "from" extra and is read by handleLogin.
     */
    public static void enqueueLogin(String name, String psd,
            String verifyCode, boolean sync) {
        if (TextUtils.isEmpty(name)
                || TextUtils.isEmpty(psd)) {
            Log.i(TAG, "user name or password is null");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("type", 3);
        intent.putExtra("username", name);
        intent.putExtra("password", psd);
        intent.putExtra("verifyCode", verifyCode);
        intent.putExtra("from", sync);
        enqueueWork(AccountSdk.getApplication(), BackgroundWorkService.class,
                JOB_ID, intent);
    }

    /**
     * The caller picks the type; the handlers that read these extras are 5 (handleCheckAccount)
     * and 6 (handleRegisterVerify). At least one of phone and email must be non-empty.
     */
    public static void enqueueRegistration(int type, String phone,
            String email, String verifyCode) {
        if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(email)) {
            Log.i(TAG, "register data is null");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.putExtra("phone", phone);
        intent.putExtra("email", email);
        intent.putExtra("verifyCode", verifyCode);
        enqueueWork(AccountSdk.getApplication(), BackgroundWorkService.class,
                JOB_ID, intent);
    }

    /**
     * All four values are required. On a missing one it posts LoginResultEvent(null), so a
     * listener waiting for a login result still receives a failure.
     */
    public static void enqueueRegisterAccount(String phone, String email, String password, String verifyCode) {
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(verifyCode) || TextUtils.isEmpty(phone)
                || TextUtils.isEmpty(email)) {
            EventBus.getDefault().post(new LoginResultEvent(null));
            Log.i(TAG, "register data is null");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("type", 7);
        intent.putExtra("phone", phone);
        intent.putExtra("email", email);
        intent.putExtra("password", password);
        intent.putExtra("verifyCode", verifyCode);
        enqueueWork(AccountSdk.getApplication(), BackgroundWorkService.class,
                JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // An Intent without a type returns here. A type of 0 or any unlisted value matches no case
        // and does nothing.
        if (intent == null || !intent.hasExtra("type")) {
            return;
        }
        int type = intent.getIntExtra("type", 0);
        switch (type) {
            case 2:
                this.syncTicket(intent);
                break;
            case 1:
                this.handleLogout(intent);
                break;
            case 4:
                this.handleAutoLogin();
                break;
            case 7:
                this.handleRegisterRequest(intent);
                break;
            case 6:
                this.handleRegisterVerify(intent);
                break;
            case 5:
                this.handleCheckAccount(intent);
                break;
            case 3:
                this.handleLogin(intent);
                break;
            case 8:
                this.loginWithAccessToken(intent);
                break;
            case 9:
                this.verifyLoginTicket(false);
                break;
        }
    }

    /**
     * Used with false by request 9 and with true by auto login. On success the account is saved
     * and state 2 is reported. On failure, false reports state 3 and keeps the account, while true
     * clears it without any callback.
     */
    private void verifyLoginTicket(boolean finishActivity) {
        if (!AccountInfo.getInstance().isLoggedIn()) {
            return;
        }
        if (AccountApi.verifyTicket(
                AccountInfo.getInstance().getTicket(), null)) {
            AccountInfo.getInstance().save();
            AccountSdk.getAccountCallBack().onAccountStateChanged(2,
                    false);
        } else if (!finishActivity) {
            AccountSdk.getAccountCallBack().onAccountStateChanged(3,
                    false);
        } else {
            // ticket invalid
            AccountInfo.getInstance().clear();
        }
    }

    /**
     * An empty token reports state 4 and posts OAuthLoginEvent(false). Otherwise the account
     * becomes type 2 holding the token before verification, and it is saved only if verification
     * succeeds. OAuthLoginEvent(true) is posted whenever a token was present, whatever the
     * verification result.
     */
    private void loginWithAccessToken(Intent intent) {
        String accessToken = intent.getStringExtra("default");
        if (TextUtils.isEmpty(accessToken)) {
            Log.i(TAG, "accessToken is null.");
            AccountSdk.getAccountCallBack().onAccountStateChanged(4,
                    false);
            EventBus.getDefault().post(new OAuthLoginEvent(false));
            return;
        }
        AccountInfo accountInfo = AccountInfo.getInstance();
        accountInfo.setAccountType(2);
        accountInfo.setTokens("", "", "", accessToken, "");
        if (AccountApi.verifyTicket(null, accessToken)) {
            AccountInfo.getInstance().save();
            AccountSdk.getAccountCallBack().onAccountStateChanged(2,
                    false);
        } else {
            AccountSdk.getAccountCallBack().onAccountStateChanged(3,
                    false);
        }
        EventBus.getDefault().post(new OAuthLoginEvent(true));
    }

    private void handleRegisterVerify(Intent intent) {
        String phone = intent.getStringExtra("phone");
        String email = intent.getStringExtra("email");
        String verifyCode = intent.getStringExtra("verifyCode");
        // The response code is passed through unchanged together with the inputs, so the listener
        // can continue registration with the same phone, email and code.
        int response = AccountApi.checkVerifyCode(phone, email, verifyCode);
        EventBus.getDefault().post(new AccountCheckEvent(true, response, email, phone, verifyCode));
    }

    private void handleCheckAccount(Intent intent) {
        String phone = intent.getStringExtra("phone");
        String email = intent.getStringExtra("email");
        int response = AccountApi.checkAccount(phone, email);
        EventBus.getDefault().post(new AccountCheckEvent(false, response));
    }

    private void handleLogin(Intent intent) {
        // Clearing first means a failed login leaves no account logged in.
        if (AccountInfo.getInstance().isLoggedIn()) {
            // must first logout
            AccountInfo.getInstance().clear();
        }
        String userName = intent.getStringExtra("username");
        String password = intent.getStringExtra("password");
        String verifyCode = intent.getStringExtra("verifyCode");
        boolean syncLogin = intent.getBooleanExtra("from", false);

        // request login
        LoginResponse loginRes = AccountApi.login(userName, password, verifyCode);
        // The decoded values, including the sync flag, go straight to the shared result handler
        // that registration also uses.
        handleLoginResult(userName, password, loginRes, syncLogin);
    }

    // auto login with the stored ticket.
    private void handleAutoLogin() {
        int loginState = LoginStateUtils.getLoginState(AccountSdk.getApplication());
        // Auto login proceeds only when the persisted state is 3 and auto login is enabled. It
        // then verifies with finishActivity=true, so an invalid ticket clears the account.
        if (3 != loginState) {
            Log.i(TAG, "auto login status:" + loginState);
            return;
        }
        if (LoginStateUtils.isAutoLoginEnabled(this)) {
            this.verifyLoginTicket(true);
        }
    }

    private void handleRegisterRequest(Intent intent) {
        String phone = intent.getStringExtra("phone");
        String email = intent.getStringExtra("email");
        String verifyCode = intent.getStringExtra("verifyCode");
        String password = intent.getStringExtra("password");
        LoginResponse loginResponse = AccountSdk.getLoginWorker().register(phone, email, verifyCode, password);
        // The phone number serves as the user name stored for a newly registered account.
        handleLoginResult(phone, password, loginResponse, false);
    }

    private void handleLoginResult(String userName, String password, LoginResponse loginRes, boolean syncLogin) {
        // A null response or a non-zero errno is only logged; the event at the end is still
        // posted, carrying the raw response, including null.
        if (loginRes == null || loginRes.getErrno() != 0) {
            Log.i(TAG, "account login failed:"
                    + (loginRes == null ? "unkown" : loginRes.getErrno()));
        } else {
            // With a verified ticket, AccountInfo is filled as type 1, saved, and state 2 is
            // reported with the sync flag.
            if (AccountApi.verifyTicket(
                    loginRes.getTicket(), null)) {
                AccountInfo accountInfo = AccountInfo.getInstance();
                accountInfo.setAccountType(1);
                accountInfo.setIdentity(loginRes.getUserId(), loginRes.getHash());
                accountInfo.setCredentials(userName, password);
                accountInfo.setTokens(null, null, loginRes.getTicket(), null, null);
                // login success
                AccountInfo.getInstance().save();
                AccountSdk.getAccountCallBack().onAccountStateChanged(2,
                        syncLogin);
            } else if (!syncLogin) {
                // ticket not verified, but the account is still stored unless the login came from cloud sync.
                AccountInfo accountInfo = AccountInfo.getInstance();
                accountInfo.setAccountType(1);
                accountInfo.setIdentity(loginRes.getUserId(), loginRes.getHash());
                accountInfo.setCredentials(userName, password);
                accountInfo.setTokens(null, null, loginRes.getTicket(), null, null);
                // This path skips save(), so the account exists in memory only. When syncLogin is
                // true and the ticket is unverified, neither branch runs and only the event
                // reports the result.
                AccountSdk.getAccountCallBack().onAccountStateChanged(3,
                        syncLogin);
            }
        }
        // Posted on every path, so login and registration screens always receive a result.
        EventBus.getDefault().post(new LoginResultEvent(loginRes));
    }

    /**
     * Retries the ticket kept in preferences, then stores the new one;
     * a ticket that cannot be stored is kept in preferences.
     */
    private void syncTicket(Intent intent) {
        String oldTicket = PreferencesUtils.getString2(this,
                "Ticket");
        // A ticket left over from an earlier failed store is retried first and removed only once
        // the store succeeds.
        if (!TextUtils.isEmpty(oldTicket)) {
            if (AccountApi.storeValue("Ticket", oldTicket)) {
                PreferencesUtils.removeKey(this,
                        "Ticket");
            }
        }
        String newTicket = intent.getStringExtra("ticket");
        if (TextUtils.isEmpty(newTicket)) {
            return;
        }
        if (!AccountApi.storeValue("Ticket", newTicket)) {
            PreferencesUtils.putString2(this,
                    "Ticket", newTicket);
        }
    }

    private void handleLogout(Intent intent) {
        boolean fromSync = intent.getBooleanExtra("from", false);
        // For type 1 the ticket is stored remotely if the network is up; otherwise a toast is
        // shown, and a failed store keeps the ticket in preferences for syncTicket to retry. Type
        // 2 needs no remote step. For type 3, the account center is asked to set login_state 1,
        // and the log shows "error" for a null reply or -2 when the result key is missing.
        switch (AccountInfo.getInstance().getAccountType()) {
            case 1: {
                String ticket = AccountInfo.getInstance().getTicket();
                boolean success = false;
                if (CommonUtils.isNetworkAvailable(AccountSdk.getApplication())) {
                    success = AccountApi.storeValue("Ticket", ticket);
                } else {
                    ToastUtils.showResId(ResourceIds.StringRes.no_network_error);
                }
                if (success) {
                    PreferencesUtils.removeKey(AccountSdk.getApplication(), "Ticket");
                } else {
                    PreferencesUtils.putString2(AccountSdk.getApplication(), "Ticket", ticket);
                }
            }
            break;
            case 2:
                break;
            case 3:
                Bundle bundle = new Bundle();
                bundle.putInt("login_state", 1);
                Bundle cloudSyncRes = LoginStateUtils.callAccountCenter(AccountSdk.getApplication(),
                        "request_set_login_state", null, bundle);
                Log.i(TAG, "logout:" + (cloudSyncRes == null ? "error" : String.valueOf(cloudSyncRes.getInt("result", -2))));
                break;
            default:
                Log.i(TAG, "logout unkwon type");
                break;
        }
        // Local clearing, the empty updateAccount call and the state 5 callback happen for every
        // type, even when the remote step failed. enqueueRequest never puts "from", so logouts
        // sent through it report false.
        AccountInfo.getInstance().clear();
        AccountApi.updateAccount("", "");
        AccountSdk.getAccountCallBack().onAccountStateChanged(5,
                fromSync);
    }

}
