/*
 * Logs the user in automatically when an account broadcast arrives and no session exists yet.
 * onReceive checks the action and login state, then passes the phone and password extras to login.
 * login encodes the password and calls the cloud client, and on error number 0 it hands the ticket
 * and user id to saveSession. saveSession stores them in the account preferences, starts a data
 * sync and clears the cache.
 */
package com.draberen.reader.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.draberen.reader.ReaderApplication_;
import com.draberen.reader.cloud.SmileCloudClient;
import com.draberen.reader.login.encoding.PasswordEncoder;
import com.draberen.reader.models.LoginResult;
import com.draberen.reader.sync.DataSync;
import com.draberen.reader.utils.AccountPrefs;
import com.draberen.reader.utils.CacheCleaner;
import com.draberen.reader.utils.SystemProperties;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EReceiver;

@EReceiver
public class SmileCloudLoginReceiver extends BroadcastReceiver {
    private final String accountAction = "com.draberen.cloud.account";

    private final String tag = "SmileCloudLoginReceiver";

    private final boolean isDebuggable;

    LoginResult loginResult;

    private final String passwordPrefKey = "smartisan_cloud_sync_account_password";
    private final String phonePrefKey = "smartisan_cloud_sync_account_phone";

    @Bean
    SmileCloudClient cloudClient;

    public SmileCloudLoginReceiver() {
        // Debug messages are written only when the ro.debuggable property is "1"; a missing
        // property counts as "0".
        this.isDebuggable = "1".equals(SystemProperties.get("ro.debuggable", "0"));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        infoLog("Receiver Intent:" + intent);

        // Reset on every broadcast, even one that does not lead to a login.
        loginResult = new LoginResult();

        if (TextUtils.equals(intent.getAction(), accountAction) && !AccountPrefs.isLoggedIn()) {
            // The domain is always passed as an empty string.
            login(intent.getStringExtra(phonePrefKey), intent.getStringExtra(passwordPrefKey), "");
        }
    }

    @Background(id = "task_network_id")
    void login(String name, String password, String domainName) {
        loginResult = cloudClient.login(name, PasswordEncoder.encode(password), domainName);
        debugLog("auto login error id:" + loginResult.getErrno());
        // Only error number 0 counts as success; every other value just logs the failure and
        // leaves the stored session untouched.
        if (loginResult.getErrno() == 0) {
            saveSession(loginResult.getTicket(), loginResult.getUserId());
            debugLog("auto login success!");
        } else {
            debugLog("login failed!");
        }
        debugLog(loginResult.toString());
    }

    @Background(delay = 500)
    void saveSession(String ticket,long userId){
        AccountPrefs.setTicket(ticket);
        AccountPrefs.setUserId(userId);

        DataSync.getInstance(
                ReaderApplication_.getInstance()).sync();
        CacheCleaner.clean(ReaderApplication_.getInstance());

    }

    private void debugLog(String msg) {
        if (this.isDebuggable) {
            Log.d(this.tag, "A1776 " + msg);
        }
    }

    private void infoLog(String msg) {
        Log.i(this.tag, "A1776 " + msg);
    }
}
