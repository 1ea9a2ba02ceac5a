/*
 * Email/phone and password login screen. Text watchers revalidate each field on every change and
 * enable the OK button only when both fields are valid. doLogin hands the credentials to
 * BackgroundWorkService, and the result comes back as a LoginResultEvent on the main thread
 * through EventBus. This activity registers for events in onCreate and unregisters in onDestroy.
 * Failed results show an error toast and, for some error codes, reveal a captcha row whose image
 * comes from the server-supplied URL.
 */
package com.draberen.account.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.draberen.account.AccountSdk;
import com.draberen.account.ResourceIds.DrawableRes;
import com.draberen.account.ResourceIds.IdRes;
import com.draberen.account.ResourceIds.LayoutRes;
import com.draberen.account.ResourceIds.StringRes;
import com.draberen.account.bean.AccountResponse;
import com.draberen.account.event.LoginResultEvent;
import com.draberen.account.manager.AccountManager;
import com.draberen.account.util.ActivityLauncher;
import com.draberen.account.util.AccountUtils;
import com.draberen.account.util.ErrorCodes;
import com.draberen.account.util.LoginStatusUtils;
import com.draberen.account.util.ToastUtils;
import com.draberen.account.ui.service.BackgroundWorkService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import smartisan.widget.editor.SimpleEditor;

public class LoginCloudActivity extends AccountActivity {
    View verifyView;
    SimpleEditor nameEditor;
    SimpleEditor passwordEditor;
    SimpleEditor verifyCodeEditor;
    ImageView verifyIcon;
    Button okButton;
    private String verifyCodeUrl;
    private boolean nameValid;
    private boolean passwordValid;
    /**
     * Read in onDestroy to keep a pending ticket when the user leaves without finishing login.
     */
    AccountResponse loginSession;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.login_clound_activity);
        setupTitleBar(StringRes.login, StringRes.back, 0);
        initViews();
        // Registration must stay paired with the unregister call in onDestroy, or the bus keeps a
        // reference to a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers the case where login finished somewhere else while this screen sat in the
        // background.
        if (AccountManager.getInstance().isLoggedIn()) {
            Log.i("LoginCloudActivity", "account has logined");
            finish();
        }
    }

    void initViews() {
        TextView title = (TextView) findViewById(IdRes.login_cloud_title);
        // A zero value from the callback means the host app supplies no description, so the
        // built-in string is used.
        if (AccountSdk.getAccountCallBack().getLoginDes() == 0) {
            title.setText(getString(StringRes.login_cloud_des));
        } else {
            title.setText(AccountSdk.getAccountCallBack().getLoginDes());
        }
        TextView forgetPassword = (TextView) findViewById(IdRes.login_forget_password);
        forgetPassword.setText(Html.fromHtml("<u>" + getResources().getString(StringRes.login_cloud_forget_pwd) + "</u>"));
        forgetPassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forgetPassword.getPaint().setAntiAlias(true);//抗锯齿
        forgetPassword.setOnClickListener(this);
        nameEditor = (SimpleEditor) findViewById(IdRes.login_name);
        nameEditor.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        nameEditor.setFocusable(true);
        nameEditor.getEditor().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The name counts as valid if it matches either a phone number or an email. Both
                // flags start false, so the button stays disabled until both fields have been
                // typed into validly.
                if (AccountUtils.isPhoneNumber(s.toString()) || AccountUtils.isEmail(s.toString())) {
                    nameValid = true;
                } else {
                    nameValid = false;
                }
                updateOkButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        passwordEditor = (SimpleEditor) findViewById(IdRes.login_password);
        passwordEditor.getEditor().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (AccountUtils.isValidPassword(s.toString())) {
                    passwordValid = true;
                } else {
                    passwordValid = false;
                }
                updateOkButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        verifyCodeEditor = (SimpleEditor) findViewById(IdRes.verify_code_input);
        verifyView = findViewById(IdRes.verify_view);
        findViewById(IdRes.verify_refresh).setOnClickListener(this);
        verifyIcon = (ImageView) findViewById(IdRes.verify_icon);
        verifyIcon.setOnClickListener(this);
        okButton = (Button) findViewById(IdRes.login_ok_btn);
        okButton.setOnClickListener(this);
        findViewById(IdRes.login_cloud_account_register).setOnClickListener(this);

        // Opens the keyboard on the name field as soon as the screen appears.
        showSoftInput2(nameEditor.getEditor());
    }

    void updateOkButtonState() {
        if (nameValid && passwordValid) {
            okButton.setEnabled(true);
        } else {
            okButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.login_forget_password) {
            openForgotPasswordPage();
        } else if (v.getId() == IdRes.verify_icon
                || v.getId() == IdRes.verify_refresh) {
            refreshVerifyCode();
        } else if (v.getId() == IdRes.login_ok_btn) {
            doLogin();
        } else if (v.getId() == IdRes.login_cloud_account_register) {
            goToRegister();
        } else {
            // Anything not handled here falls through to the base class, which finishes the
            // activity on the title bar's left button.
            super.onClick(v);
        }
    }

    void openForgotPasswordPage() {
        hideSoftInput();
        Uri uri = Uri.parse("https://account.vendor.example/#/forgotPassword");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("create_new_tab", true);
        // The intent is restricted to the stock browser package only when AccountUtils asks for
        // it; otherwise any app can handle the page.
        if (AccountUtils.shouldUseSystemBrowser()) {
            intent.setPackage("com.android.browser");
        }
        startActivity(intent);
    }

    void refreshVerifyCode() {
        // With no URL received from the server yet, a default captcha endpoint is used so the
        // refresh button still loads an image.
        if (TextUtils.isEmpty(verifyCodeUrl)) {
            verifyCodeUrl = "https://api-account.vendor.example/v2/session/captcha/";
        }
        AccountSdk.getLoginWorker().loadImage(verifyIcon, verifyCodeUrl);
    }

    void doLogin() {
        hideSoftInput();
        if (!AccountUtils.isNetworkAvailable(this)) {
            ToastUtils.show(StringRes.no_network_dialog_message);
            return;
        }
        String verifyCode = verifyCodeEditor.getEditor().getText().toString().trim();
        // An empty captcha is rejected only while the captcha row is visible. While it is hidden,
        // the field's text, normally empty, is still sent.
        if (isVerifyVisible() && TextUtils.isEmpty(verifyCode)) {
            ToastUtils.show(getString(StringRes.LOGIN_FAILED_REQUENTLY));
            return;
        }
        // Blocks a second tap on OK for 1000 ms so the same login request is not sent twice.
        AccountUtils.preventDoubleClick(okButton, 1000);
        // The username is trimmed but the password is not, so any spaces the user typed stay part
        // of the password.
        String username = nameEditor.getEditor().getText().toString().trim();
        String password = passwordEditor.getEditor().getText().toString();
        showProgressDialog(StringRes.login_progress_dialog_msg);
        BackgroundWorkService.login(username, password, verifyCode, false);
        LoginStatusUtils.saveTicket(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginResultEvent event) {
        // The progress dialog shown by doLogin is closed first, whatever the result.
        hideProgressDialog();
        AccountResponse bean = event.getResiltBean();
        // errno 0 means success, and the screen closes. Any other code goes to handleLoginResult,
        // and a missing bean gives a generic error.
        if (bean != null && bean.getErrno() == 0) {
            finish();
        } else if (bean != null) {
            handleLoginResult(bean);
        } else {
            ToastUtils.show(getString(StringRes.UNKOWN_ERROR));
        }
    }

    void goToRegister() {
        // The activity finishes before the next one starts. FLAG_ACTIVITY_FORWARD_RESULT passes
        // any result from the registration screen back to this screen's caller, and titleBean is
        // forwarded so the next screen keeps the same title bar styling.
        finish();
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intent.putExtra("title_bean", titleBean);
        intent.setClass(LoginCloudActivity.this, RegisterCloudActivity.class);
        ActivityLauncher.start(LoginCloudActivity.this,
                intent);
    }

    void handleLoginResult(AccountResponse bean) {
        int errno = bean.getErrno();
        long userId = bean.getUserId();
        if (errno == 0 && userId == 0) {
            ToastUtils.show(getString(StringRes.login_get_id_fail));
        } else {
            // ERROR_MESSAGES is looked up by errno, and codes it does not contain show the generic
            // error. For example, errno 1501 while the captcha row is visible shows the message
            // stored for 1107 instead of its own.
            if (ErrorCodes.ERROR_MESSAGES.indexOfKey(errno) >= 0) {
                if (errno == 1501
                        && isVerifyVisible()) {
                    ToastUtils.show(getString(ErrorCodes.ERROR_MESSAGES.get(
                            1107)));
                } else {
                    ToastUtils.show(getString(ErrorCodes.ERROR_MESSAGES.get(errno)));
                }
            } else {
                ToastUtils.show(getString(StringRes.UNKOWN_ERROR));
            }
            // For 1301–1304 and 1501–1502, the server's captcha URL replaces the current one, the
            // image is reloaded and the captcha row is revealed. Because the row then stays
            // visible, doLogin requires a code on later attempts.
            switch (errno) {
                case 1301:
                case 1302:
                case 1303:
                case 1304:
                    verifyCodeUrl = bean.getVerifyCodeUrl();
                    refreshVerifyCode();
                    showVerifyCode();
                    break;
                case 1501:
                case 1502:
                    verifyCodeUrl = bean.getVerifyCodeUrl();
                    refreshVerifyCode();
                    showVerifyCode();
                    break;
                default:
                    break;
            }
        }
    }


    private boolean isVerifyVisible() {
        return verifyView.getVisibility() == View.VISIBLE;
    }

    private void showVerifyCode() {
        if (!isVerifyVisible()) {
            verifyView.setVisibility(View.VISIBLE);
            // The password field gets a middle-style background because the captcha row now sits
            // below it. The check above makes this run only once.
            passwordEditor.setBackgroundResource(DrawableRes.editor_bg_middle);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A ticket is saved only when the user is still logged out and the session holds a
        // non-empty ticket. The session is then cleared so it is not saved twice.
        if (!AccountManager.getInstance().isLoggedIn() &&
                loginSession != null &&
                !TextUtils.isEmpty(loginSession.getTicket())) {
            LoginStatusUtils.saveTicket(loginSession.getTicket());
            loginSession = null;
        }
        EventBus.getDefault().unregister(this);
    }
}
