/*
 * Password step of registration. It receives the phone, email and verification code from the
 * previous screen and enables the done button only when both password fields match and pass
 * AccountUtils.isValidPassword. It submits through BackgroundWorkService. The reply arrives as a
 * LoginResultEvent on the main thread, and success finishes with RESULT_OK, which
 * RegisterCloudActivity treats as the end of registration.
 */
package com.draberen.account.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.draberen.account.ResourceIds;
import com.draberen.account.event.LoginResultEvent;
import com.draberen.account.util.AccountUtils;
import com.draberen.account.util.ErrorCodes;
import com.draberen.account.util.ToastUtils;
import com.draberen.account.ui.service.BackgroundWorkService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import smartisan.widget.editor.LabelEditor;

public class RegisterInitPwdActivity extends AccountActivity {
    LabelEditor passwordEditor;
    LabelEditor confirmPasswordEditor;
    Button doneButton;

    /**
     * Read from the intent extras before the layout is set, and passed unchanged to the register
     * request.
     */
    String phone;
    String email;
    String verifyCode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        setContentView(ResourceIds.LayoutRes.register_init_pwd_activity);
        setupTitleBar(ResourceIds.StringRes.register_setPassword, ResourceIds.StringRes.back, 0);

        initViews();
        showSoftInput2(passwordEditor.getEditor());
        EventBus.getDefault().register(this);
    }

    private void readIntentExtras() {
        phone = getIntent().getStringExtra("phone");
        email = getIntent().getStringExtra("email");
        verifyCode = getIntent().getStringExtra("verifyCode");
    }

    void initViews() {
        doneButton = (Button) findViewById(ResourceIds.IdRes.doneBtn);
        doneButton.setOnClickListener(this);
        confirmPasswordEditor = (LabelEditor) findViewById(ResourceIds.IdRes.editConfirmPassword);
        passwordEditor = (LabelEditor) findViewById(ResourceIds.IdRes.editPassword);

        passwordEditor.getEditor().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onPasswordFocusChanged(v, hasFocus);
            }
        });

        // One watcher serves both fields, so a change in either re-runs the full check.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateDoneButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        passwordEditor.getEditor().addTextChangedListener(textWatcher);
        confirmPasswordEditor.getEditor().addTextChangedListener(textWatcher);

        alignLabelWidths(passwordEditor, confirmPasswordEditor);
    }

    /**
     * Only warns when focus is lost; the done button is governed separately by updateDoneButton.
     */
    void onPasswordFocusChanged(View view, boolean hasFocus) {
        final String password = ((TextView)view).getText().toString();
        if (!hasFocus) {
            if (!AccountUtils.isValidPassword(password)) {
                ToastUtils.show(ResourceIds.StringRes.INVALID_PASSWORD_FORMAT);
            }
        }
    }

    /**
     * Requires both fields to be non-empty, equal and valid; matching but invalid passwords keep
     * the button disabled.
     */
    void updateDoneButton() {
        final String confirmPW = confirmPasswordEditor.getEditor().getText().toString();
        final String password = passwordEditor.getEditor().getText().toString();
        if (!TextUtils.isEmpty(password) &&
                !TextUtils.isEmpty(confirmPW) &&
                confirmPW.equals(password) &&
                AccountUtils.isValidPassword(passwordEditor.getEditor().getText().toString()) &&
                AccountUtils.isValidPassword(confirmPasswordEditor.getEditor().getText().toString())) {
            doneButton.setEnabled(true);
        } else {
            doneButton.setEnabled(false);
        }
    }

    /**
     * Sets both labels to the larger of the two widths so the two fields line up.
     */
    private void alignLabelWidths(LabelEditor l1, LabelEditor l2) {
        int width1 = l1.getLeftLabelWidth();
        int width2 = l2.getLeftLabelWidth();
        int width = Math.max(width1, width2);
        l1.setLeftLabelWidth(width);
        l2.setLeftLabelWidth(width);
    }

    /**
     * The progress dialog is hidden in every case. A null result bean shows the message for 1002,
     * and a non-zero errno shows its own message, each looked up with -1 as the fallback. Only
     * errno 0 finishes with RESULT_OK.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginResultEvent lre) {
        hideProgressDialog();
        if (lre.getResiltBean() == null) {
            ToastUtils.show(ErrorCodes.messageIds.get(1002, -1));
        } else if (lre.getResiltBean().getErrno() != 0) {
            ToastUtils.show(ErrorCodes.messageIds.get(lre.getResiltBean().getErrno(), -1));
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.IdRes.doneBtn) {
            hideSoftInput();
            // When offline, a tap only hides the keyboard.
            if (AccountUtils.isNetworkConnected(this)) {
                showProgressDialog(ResourceIds.StringRes.registering);
                String confirmPassword = confirmPasswordEditor.getEditor().getText().toString().trim();
                // The trimmed confirmation is sent as the password; the two fields were equal when
                // the button was enabled.
                BackgroundWorkService.enqueueRegisterAccount(phone, email, confirmPassword, verifyCode);
            }
        } else {
            // Any other view is handled by the parent class.
            super.onClick(v);
        }
    }

    /**
     * Pairs with the registration in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
