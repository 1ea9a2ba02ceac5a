/*
 * Hands login to a fixed accounts activity in another package, started with request code 109, and
 * records account type 3 at launch. When that activity returns OK and no account is logged in, it
 * enqueues background request 9 if a system account exists, or starts the regular login otherwise.
 * If an account is already logged in, it reports result 2 to the SDK callback.
 */
package com.draberen.account.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.draberen.account.AccountSdk;
import com.draberen.account.data.AccountInfo;
import com.draberen.account.util.ActivityLauncher;
import com.draberen.account.util.LoginStatusUtils;
import com.draberen.account.ui.service.BackgroundWorkService;

public class TransformActivity extends AccountActivity{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startAccountLogin();
    }

    void startAccountLogin() {
        setupTitleBar(0, 0, 0);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.MAIN");
        intent.setComponent(new ComponentName("com.mitara.cloudsync",
                "com.mitara.accounts.AccountsActivity"));
        intent.putExtra("smartisan_origin_app_tag", "forcetouch_login");
        ActivityLauncher.launch(this, intent, false, 109);
        AccountInfo.getInstance().setAccountType(3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 109
                && resultCode == RESULT_OK) {
            if (!AccountInfo.getInstance().isLoggedIn()) {
                if (LoginStatusUtils.hasSystemAccount(this)) {
                    BackgroundWorkService.enqueueRequest(9, null);
                } else {
                    LoginStatusUtils.startLogin(this, titleBean,
                            1);
                }
            } else {
                AccountSdk.getAccountCallBack().onResult(2,false);
                Log.i("TransformActivity","app has logined");
            }


        }
        // Reached for every result, including cancelled or unrelated ones, so this screen never
        // stays open.
        finish();
    }
}
