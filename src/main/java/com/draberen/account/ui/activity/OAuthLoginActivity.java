/*
 * Runs a login through an external OAuth client: on first creation it sends an authorization
 * request tagged with a random state string, and it keeps that state across activity recreation.
 * onActivityResult accepts the reply only if its state matches, then hands the access token to
 * BackgroundWorkService. The result of that work comes back as an OAuthLoginEvent, which closes
 * the screen. When authorization is rejected or fails, the activity opens the regular login
 * through LoginStatusUtils and finishes.
 */
package com.draberen.account.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.draberen.account.AccountSdk;
import com.draberen.account.ResourceIds.StringRes;
import com.draberen.account.event.OAuthLoginEvent;
import com.draberen.account.util.LoginStatusUtils;
import com.draberen.reader.utils.ToastUtils;
import com.draberen.account.ui.service.BackgroundWorkService;
import com.draberen.oauth.OAuthClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OAuthLoginActivity extends AccountActivity {
    /**
     * Random value sent with the request and compared with the "state" extra in the reply, which
     * ties each reply to the request made by this activity.
     */
    private String oauthState = null;
    private String accessToken = "";
    private String openId = "";
    private String expiresIn = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // When the activity is recreated, the saved state is restored instead of sending a second
        // authorization request.
        if (savedInstanceState != null && savedInstanceState.containsKey("oauth_state")) {
            oauthState = savedInstanceState.getString("oauth_state");
        } else {
            LoginStatusUtils.saveTicket(null);
            OAuthClient c = new OAuthClient(this);
            oauthState = OAuthClient.getRandomString();
            c.authorize(this, oauthState, 0x15f, AccountSdk.getAccountCallBack().getAccountAuthScope());
        }
        // All three arguments are 0, so the title text stays default and both title buttons are
        // hidden.
        setupTitleBar(0, 0, 0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("oauth_state", oauthState);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 351:
                if (300 == resultCode) {
                    // A reply with no state, or a state that differs from the one sent, is treated
                    // as a failure and falls back to the regular login.
                    if (data.hasExtra("state") && oauthState != null && oauthState.equals(data.getStringExtra("state"))) {
                        accessToken = data.getStringExtra("access_token");
                        openId = data.getStringExtra("openid");
                        expiresIn = data.getStringExtra("expires_in");
                        // The host app is told about the state change before the token is queued.
                        // This activity stays open until OAuthLoginEvent arrives.
                        AccountSdk.getAccountCallBack().onLoginStateChanged(1, false);
                        BackgroundWorkService.enqueueRequest(8, accessToken);
                    } else {
                        ToastUtils.show(getString(StringRes.login_cloud_oauth_failed));
                        LoginStatusUtils.startLogin(this, this.titleBean, 2);
                        finish();
                    }
                } else {
                    // Any result code other than 300, including a user cancel, goes back to the
                    // regular login screen.
                    LoginStatusUtils.startLogin(this, this.titleBean, 2);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OAuthLoginEvent event) {
        // The activity finishes on both success and failure; only failure also shows a toast and
        // reopens the regular login.
        if (!event.isSuccess()) {
            ToastUtils.show(getString(StringRes.login_cloud_oauth_failed));
            LoginStatusUtils.startLogin(this, this.titleBean, 2);
            Log.i("OAuthLoginActivity", "Oauth status failed.");
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
