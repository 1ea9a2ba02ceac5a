/*
 * Implements SMS-code login on top of LoginCloudActivity. A valid phone number enables the
 * send-code button. Tapping it validates the number, disables the button and requests a code, and
 * the request's d callback starts a 60-second countdown that keeps the button disabled until
 * onFinish re-enables it with a retry title. The smsState and smsTimer fields carry this state
 * between the request callback, the timer and setVerifyButtonState. The login button is enabled
 * only while both the number and the typed code pass their checks, and performLogin sends them and
 * reports the outcome to analytics.
 */
package com.draberen.reader.activities;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.bytedance.sdk.account.a.a.d_2;
import com.bytedance.sdk.account.c.e;
import com.bytedance.sdk.account.f.b.a.a_2;
import com.bytedance.sdk.account.f.b.a.b_2;
import com.draberen.reader.R;
import com.draberen.reader.utils.AnalyticsUtils;
import com.draberen.reader.utils.CommonUtils;
import com.draberen.reader.utils.ToastUtils;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

/**
 * 短信快捷登录界面
 */
@EActivity(R.layout.login_clound_activity)
public class QuickLoginActivity extends LoginCloudActivity {

    /**
     * SEND is only the starting value: refreshLoginState sets WATTING before a request, onFinish
     * sets END, and updateCountdownText reacts only to those two.
     */
    private enum SmsState {
        SEND,
        WATTING,
        END
    }

    private class SmsCountDownTimer extends CountDownTimer {

        private int remainingSeconds;

        public SmsCountDownTimer() {
            // The timer spans 61 one-second ticks while only 60 seconds are counted, so a late
            // tick can find remainingSeconds already at 0, which the guard in onTick skips;
            // onFinish forces 0 either way.
            super(61 * 1000, 1000);
            remainingSeconds = 60;
        }

        @Override
        public void onFinish() {
            com.bytedance.common.utility.g.b("onFinish:" + remainingSeconds);
            remainingSeconds = 0;
            smsState = SmsState.END;
            updateCountdownText(remainingSeconds);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick writes the current value before decrementing, so the label reads 60, 59,
            // ... down to 1. Zero itself is never written, because onFinish switches to the retry
            // title instead.
            if (remainingSeconds > 0) {
                updateCountdownText(remainingSeconds);
                remainingSeconds -= 1;
            }
        }

        public int getRemainingSeconds() {
            return remainingSeconds;
        }
    }

    @ViewById(R.id.verify_sms_refresh)
    TextView smsRefreshView;

    /**
     * Stays null until the request's d callback creates a timer; setVerifyButtonState treats null
     * or a zero count as no countdown running.
     */
    private QuickLoginActivity.SmsCountDownTimer smsTimer = null;
    private QuickLoginActivity.SmsState smsState = QuickLoginActivity.SmsState.SEND;


    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is removed only after super.onCreate, so the parent's onCreate can still read
        // it while later reads of this intent cannot.
        getIntent().removeExtra("mitara.intent.extra.ANIM_RESOURCE_ID");
    }

    @Override
    public void releasePreviousActivity() {
        ViewStub loginSmsViewStub = (ViewStub) findViewById(R.id.viewstub_login_sms);
        // A ViewStub can be inflated only once, so this must not run twice on the same activity.
        loginSmsViewStub.inflate();
    }

    @Override
    void onSkipLogin() {
        final String shareParmas = getIntent().getStringExtra("key_login_params");
        // Forwards the key_login_params extra, null when absent, to CommonUtils.startLoginActivity
        // and closes this screen.
        CommonUtils.startLoginActivity(this, -1, shareParmas, false);
        finish();
    }

    @Override
    void initViews() {
        super.initViews();
        internationalLoginView.setText(R.string.login_psd);
        forgetPasswordView.setVisibility(View.GONE);
        setVerifyButtonState(false);
    }

    @Override
    protected boolean validatePassword(String password) {
        if (CommonUtils.endsWithFourDigits(password)) {
            return true;
        } else {
            ToastUtils.showResId(R.string.VERIFICATION_CODE_ERROR);
            return false;
        }
    }

    @Override
    void onLoginNameFocusChanged(final boolean hasFocus) {
        if (hasFocus && !TextUtils.isEmpty(loginName.getText())) {
            phoneErrorIcon.setVisibility(View.VISIBLE);
        } else {
            phoneErrorIcon.setVisibility(View.GONE);
        }
    }

    @TextChange(R.id.verify_code_input)
    void onVerifyCodeChanged(final TextView tv, final CharSequence text) {
        updateLoginButton();
    }

    @Override
    void onLoginTextChanged(TextView tv, CharSequence text) {
        if (tv.getId() == R.id.login_name) {
            if (TextUtils.isEmpty(text)) {
                setVerifyButtonState(false);
                phoneErrorIcon.setVisibility(View.GONE);
            } else {
                // A non-empty but invalid number still shows the icon while the send button stays
                // off; setVerifyButtonState also keeps the button off while a countdown runs.
                setVerifyButtonState(isLoginNameValid());
                phoneErrorIcon.setVisibility(View.VISIBLE);
            }
        }
        updateLoginButton();
    }

    private void setVerifyButtonState(final boolean enable, int... titleResId) {
        // Enabling takes effect only when no countdown is running, meaning no timer yet or a count
        // of 0; otherwise the call falls through to the disabled branch. For example, typing a
        // valid number with 30 seconds left keeps the button off.
        if (enable && (smsTimer == null || smsTimer.getRemainingSeconds() == 0)) {
            smsRefreshView.setEnabled(true);
            smsRefreshView.setTextColor(getResources().getColor(R.color.verify_btn_color_enable));
        } else {
            smsRefreshView.setTextColor(getResources().getColor(R.color.verify_btn_color_disnable));
            smsRefreshView.setEnabled(false);
        }

        // The optional title is applied only when a positive resource id is passed, so calls
        // without it keep the current text, such as the countdown label.
        if (titleResId != null && titleResId.length > 0 && titleResId[0] > 0) {
            smsRefreshView.setText(titleResId[0]);
        }
    }

    @Override
    void updateLoginButton() {
        // The button is enabled only when the code passes isPasswordValid and the number passes
        // isLoginNameValid; every other combination disables it.
        if (!isPasswordValid()) {
            loginButton.setEnabled(false);
        } else if (isLoginNameValid()) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    @Override
    protected boolean isPasswordValid() {
        String password = loginPassword.getText().toString();
        return CommonUtils.endsWithFourDigits(password);
    }

    @Override
    void performLogin(String nickName, String password) {
        final String mobile = getPhoneNumWithStateCode();
        final String code = loginPassword.getText().toString().trim();
        a_2 authResult = new a_2() {
            @Override
            public void d(d_2<com.bytedance.sdk.account.f.a.d_2> authorizeV2ApiResponse) {
                dismissProgressDialog();
                // d reports a success with the new-user flag taken from the response, closes the
                // screen, then schedules postDelayedEvent.
                reportLoginResult(true, authorizeV2ApiResponse.j.q.e, 0);
                finish();
                postDelayedEvent();
            }

            @Override
            public void a(d_2<com.bytedance.sdk.account.f.a.d_2> response, int code) {
                dismissProgressDialog();
                // a reports a failure with the given code, shows the message from response.f and
                // empties the code field.
                reportLoginResult(false, false, code);
                ToastUtils.show(response.f);
                if (loginPassword != null) {
                    loginPassword.setText("");
                }
            }
        };
        e.b(this).a(mobile, code, null, authResult);
    }

    /**
     * Sent from the login callbacks, once the result is known.
     */
    private void reportLoginResult(boolean success, boolean isNewUser, int errorCode) {
        Bundle args = new Bundle();
        // Success is encoded as login_state 0 and failure as 1. isnew is 0 for a new user and 1
        // otherwise, and the error code is sent as text, e.g. 0 becomes "0".
        args.putInt("login_state", success ? 0 : 1);
        args.putString("login_type", "短信验证码");
        args.putInt("isnew", isNewUser ? 0 : 1);
        args.putString("error_code", errorCode + "");
        AnalyticsUtils.onEventBundle("A250046", args);
    }

    @Override
    public void onClearLoginName() {
        loginName.setText("");
    }

    @Click(R.id.verify_sms_refresh)
    void clearInputFocus() {
        // An invalid number only shows a toast. Otherwise focus moves to the code field and the
        // button is disabled before the request starts, so further taps are ignored until a
        // callback or the timer re-enables it.
        if (!isLoginNameValid()) {
            ToastUtils.showResId(R.string.INVALID_PHONE_FORMAT);
            return;
        } else {
            loginPassword.requestFocus();
            setVerifyButtonState(false);
            showProgressDialog(R.string.login_progress_dialog_verify_code);
            refreshLoginState();
        }
    }

    @Background(id = "LoginClound")
    void refreshLoginState() {
        smsState = SmsState.WATTING;
        final String mobile = getPhoneNumWithStateCode();

        b_2 authRequest = new b_2() {
            @Override
            public void d(d_2<com.bytedance.sdk.account.f.a.e> authRequestApiResponse) {
                dismissProgressDialog();
                String sms = getResources().getString(R.string.login_cloud_verification_sms);
                ToastUtils.show(getResources().getString(R.string.login_fetch_sms_tips, sms));
                smsTimer = new SmsCountDownTimer();
                smsTimer.start();
            }

            @Override
            public void a(d_2<com.bytedance.sdk.account.f.a.e> response, int errorCode) {
                dismissProgressDialog();
                // a re-enables the send button for another try. When response.d equals -1005, it
                // replaces the response message with the no_network string before showing it.
                setVerifyButtonState(true);
                if (response.d == -1005) {
                    response.g = QuickLoginActivity.this.getString(R.string.no_network);
                }
                ToastUtils.show(response.g);
            }
        };
        e.b(this).a(mobile, authRequest);
    }

    private String getPhoneNumWithStateCode() {
        final String userName = loginName.getText().toString().trim();
        // Returns null for an empty field; otherwise it joins the selected country code and the
        // trimmed number with one space, e.g. a code of "+1" and " 12345 " gives "+1 12345".
        if (TextUtils.isEmpty(userName)) {
            return null;
        }

        final String areaCode = selectedCountry.code;
        return areaCode + " " + userName;
    }

    private void updateCountdownText(int seconds) {
        // SEND has no case. In WATTING the seconds fill login_fetch_sms_tips; in END the button is
        // re-enabled with the login_fetch_retry title, which works because onFinish has already
        // set the count to 0.
        switch (smsState) {
            case WATTING:
                String format = String.format(getString(R.string.login_fetch_sms_tips),
                        String.valueOf(seconds));
                smsRefreshView.setText(format);
                break;
            case END:
                setVerifyButtonState(true, R.string.login_fetch_retry);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (smsTimer != null) {
            smsTimer.cancel();
            smsTimer = null;
        }
    }
}
