/*
 * Provides the account module's hooks into the reader. getApplication returns the reader's
 * application instance, getAccountCallBack returns the single shared READER callback, and
 * getLoginWorker returns a new AccountApi on each call. READER logs every login state, result and
 * account state it receives. For an account state change it also posts an empty BlankModel on the
 * default EventBus. It allows network access once UserUtils.getNetworkPromotFirst reports false.
 */
package com.draberen.account;

import android.app.Application;
import android.util.Log;

import com.draberen.account.net.AccountApi;
import com.draberen.reader.ReaderApplication_;
import com.draberen.reader.models.events.BlankModel;
import com.draberen.reader.utils.UserUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * The account module's link to the app that hosts it: the application, the host's callback for
 * login and account changes, and the worker that talks to the account server.
 */
public final class AccountSdk {

    /** What the account screens and the service tell the host app. */
    public interface AccountCallBack {
        String getAccountAuthScope();

        void onLoginStateChanged(int state, boolean sync);

        void onResult(int result, boolean sync);

        /** 2 logged in, 3 logged in but not verified, 4 no token, 5 logged out, 6 new icon. */
        void onAccountStateChanged(int state, boolean sync);

        /** The host may go online only after its first-run licence was accepted. */
        boolean hasNetworkPermission();
    }

    private static final String TAG = "AccountSdk";

    /** The reader as host: a changed account refreshes the screens that show the user. */
    private static final AccountCallBack READER = new AccountCallBack() {
        @Override
        public String getAccountAuthScope() {
            // Every caller gets the same fixed scope, whatever the request.
            return "user_info";
        }

        @Override
        public void onLoginStateChanged(int state, boolean sync) {
            Log.i(TAG, "login state " + state + " sync " + sync);
        }

        @Override
        public void onResult(int result, boolean sync) {
            Log.i(TAG, "result " + result + " sync " + sync);
        }

        @Override
        public void onAccountStateChanged(int state, boolean sync) {
            Log.i(TAG, "account state " + state + " sync " + sync);
            // The event carries no data, so subscribers must read the account again themselves.
            EventBus.getDefault().post(new BlankModel());
        }

        @Override
        public boolean hasNetworkPermission() {
            // This negates the first-run flag: while UserUtils.getNetworkPromotFirst still returns
            // true, the host answers false.
            return !UserUtils.getNetworkPromotFirst();
        }
    };

    /**
     * The class has only static members, so it is never instantiated.
     */
    private AccountSdk() {
    }

    public static Application getApplication() {
        return ReaderApplication_.getInstance();
    }

    public static AccountCallBack getAccountCallBack() {
        return READER;
    }

    public static AccountApi getLoginWorker() {
        // A new instance is made on each call, and its fields hold no state, so instances share
        // nothing.
        return new AccountApi();
    }
}
