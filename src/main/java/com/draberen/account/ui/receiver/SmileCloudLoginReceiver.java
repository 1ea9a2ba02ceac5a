/*
 * Turns a cloud-account broadcast into one of three outcomes: clearing the stored account,
 * reporting an icon update, or starting a background login through BackgroundWorkService.
 * onReceive checks the action first, then the remove flag, then the icon flag. A broadcast
 * carrying both flags therefore only removes. handleLogin reads the shared AccountInfo singleton
 * and the persisted login state to choose between an auto-login request (type 4) and a password
 * login built from the broadcast extras.
 */
package com.draberen.account.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.draberen.account.AccountSdk;
import com.draberen.account.data.AccountInfo;
import com.draberen.account.util.LoginStateUtils;
import com.draberen.account.util.crypto.PasswordEncoder;
import com.draberen.account.ui.service.BackgroundWorkService;

public class SmileCloudLoginReceiver extends BroadcastReceiver {

    private static final String TAG = "SmileCloudLoginReceiver";

    /**
     * The extra keys below are read from the incoming Intent and must match the sender's keys
     * exactly; a mismatched key reads as null or false and the broadcast falls through to the next
     * branch.
     */
    private final String passwordKey = "smartisan_cloud_sync_account_password";

    private final String nameKey = "smartisan_cloud_sync_account_name";

    private final String phoneKey = "smartisan_cloud_sync_account_phone";

    private final String emailKey = "smartisan_cloud_sync_account_email";

    private final String cloudAccountAction = "com.draberen.cloud.account";

    private final String removeKey = "smartisan_cloud_sync_account_remove";

    private final String iconKey = "smartisan_cloud_sync_account_icon";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "smile cloud:" + intent.getAction());
        // Broadcasts with any other action, including a null action, are logged and dropped before
        // any extra is read.
        if (!TextUtils.equals(intent.getAction(), cloudAccountAction)) {
            Log.i(TAG, "app not init." + intent.getAction());
            return;
        }
        // A missing remove extra defaults to false, so only an explicit true takes this branch.
        boolean removeAccount = intent.getBooleanExtra(removeKey, false);
        if (removeAccount) {
            handleRemoveAccount();
            return;
        }
        boolean syncAccountIcon = intent.getBooleanExtra(iconKey, false);
        if (syncAccountIcon) {
            AccountSdk.getAccountCallBack().onAccountStateChanged(6, true);
            return;
        }
        handleLogin(intent);
    }

    private void handleRemoveAccount() {
        AccountInfo accountInfo = AccountInfo.getInstance();
        if (accountInfo.isLoggedIn()) {
            // Only a logged-in account of type 3 is cleared. Accounts of other types, or a
            // logged-out one, ignore the remove broadcast, and no callback fires for them.
            if (accountInfo.getAccountType() == 3) {
                accountInfo.clear();
                AccountSdk.getAccountCallBack().onAccountStateChanged(5, true);
            }
        }
    }

    private void handleLogin(Intent intent) {
        // Type 2 is the type loginWithAccessToken sets, and such an account is never replaced by a
        // broadcast login.
        if (AccountInfo.getInstance().getAccountType() == 2) {
            Log.d(TAG, "oauth login");
            return;
        }
        if (AccountInfo.getInstance().getAccountType() == 3
                && !AccountInfo.getInstance().isLoggedIn()) {
            Log.d(TAG, "cloud sync login");
            return;
        }
        // If the account is type 3 and logged in, or the persisted login state is 3, the work is
        // handed to request type 4, which verifies the stored ticket. A logged-in account of
        // another type is cleared first; a type 3 account is kept as it is.
        if (AccountInfo.getInstance().getAccountType() == 3
                || LoginStateUtils.getLoginState(AccountSdk.getApplication()) == 3) {
            if (AccountInfo.getInstance().isLoggedIn()
                    && AccountInfo.getInstance().getAccountType() != 3) {
                AccountInfo.getInstance().clear();
            }
            BackgroundWorkService.enqueueRequest(4, null);
            Log.d(TAG, "cloud sync auto login");
            return;
        }

        // The network-permission check runs only on the password path; the auto-login branch above
        // enqueues without it.
        if (!AccountSdk.getAccountCallBack().hasNetworkPermission()) {
            Log.d(TAG, "no permission to access network.");
            return;
        }
        String userName;
        String psd = intent.getStringExtra(passwordKey);
        if (TextUtils.isEmpty(psd)) {
            Log.d(TAG, "psd is null");
            return;
        }
        // The password is encoded before the comparison below, because the stored password is
        // whatever enqueueLogin received, which is this encoded form.
        psd = PasswordEncoder.encode(psd);
        if (AccountInfo.getInstance().isLoggedIn()
                && !TextUtils.isEmpty(AccountInfo.getInstance().getUserName())) {
            // verify the caller account
            String phone = intent.getStringExtra(phoneKey);
            userName = intent.getStringExtra(emailKey);
            if (TextUtils.equals(AccountInfo.getInstance().getUserName(), phone)) {
                userName = phone;
            } else {
                if (!TextUtils.equals(AccountInfo.getInstance().getUserName(), userName)) {
                    Log.i(TAG, "user ignore login action");
                    return;
                }
            }
            // The same user with the same encoded password means nothing changed, so no new login
            // is started.
            if (TextUtils.equals(psd, AccountInfo.getInstance().getPassWord())) {
                Log.i(TAG, "pwd ignore login action");
                return;
            }
        } else {
            // simply use cloud config information.
            userName = intent.getStringExtra(nameKey);
        }

        // This guards the name taken from the name or email extra, which may be absent.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(psd)) {
            Log.i(TAG, "account error:" + userName);
            return;
        }

        // Passing sync=true means that, in handleLoginResult, a login whose ticket fails
        // verification leaves AccountInfo untouched.
        BackgroundWorkService.enqueueLogin(userName, psd, null, true);
        Log.d(TAG, "psw login");
    }

}
