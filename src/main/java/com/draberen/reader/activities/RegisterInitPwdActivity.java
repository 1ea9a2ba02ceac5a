/*
 * Runs the last registration step. The phone number, email and verification code arrive as intent
 * extras and are also kept in saved instance state, the user types a password twice, and the
 * account is created in a background call. The Done button is enabled only while both fields are
 * non-empty, equal and pass the password-length check. On success the session's ticket, user id,
 * avatar URL and name go into UserPrefs, the main screen starts with the ticket, and this screen
 * finishes with RESULT_OK. A failure only shows a toast.
 */
package com.draberen.reader.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.draberen.reader.R;
import com.draberen.reader.models.RegisterResponse;
import com.draberen.reader.service.AccountService;
import com.draberen.reader.utils.CommonUtils;
import com.draberen.reader.util.ErrorCodes;
import com.draberen.reader.utils.PlaceholderTracker;
import com.draberen.reader.utils.ToastUtils;
import com.draberen.reader.util.UserPrefs;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FocusChange;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.register_init_pwd_activity)
public class RegisterInitPwdActivity extends BaseActivity {

    /**
     * Keys shared with the screen that starts this one; their values fill the three fields below.
     */
    public static final String INTENT_PHONE_NUM = "phone_num";

    public static final String INTENT_EMAIL = "email";

    public static final String INTENT_VERIFICATIONCODE = "verificationCode";

    /**
     * Also saved with the instance state, so the value survives recreation of the activity.
     */
    @Extra(INTENT_PHONE_NUM)
    @InstanceState
    String phoneNum;

    @Extra(INTENT_EMAIL)
    @InstanceState
    String email;

    @Extra(INTENT_VERIFICATIONCODE)
    @InstanceState
    String verificationCode;

    @ViewById(R.id.titlebar_title_tv)
    TextView titleText;

    @Bean
    AccountService accountService;

    @ViewById(R.id.editPassword)
    EditText passwordEdit;

    @ViewById(R.id.editConfirmPassword)
    EditText confirmPasswordEdit;

    @ViewById(R.id.doneBtn)
    Button doneButton;

    @AfterViews
    void setupViews() {
        titleText.setText(R.string.register_setPassword);

        showKeyboard(passwordEdit);
    }

    /**
     * Both password fields share this handler. Leaving either one with a length that fails the
     * check shows a toast but does not block input.
     */
    @FocusChange({R.id.editPassword, R.id.editConfirmPassword})
    void onPasswordFocusChanged(View view, boolean hasFocus) {
        if (!hasFocus) {
            String password = ((TextView) view).getText().toString();
            if (!CommonUtils.isValidPasswordLength(password)) {
                ToastUtils.showResId(R.string.INVALID_PASSWORD_FORMAT);
            }
        }
    }

    @TextChange({R.id.editPassword, R.id.editConfirmPassword})
    void onPasswordTextChanged() {
        String confirmPassoword = confirmPasswordEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        // Any edit to either field re-checks both. Example: "abc123" and "abc12" differ, so Done
        // stays disabled.
        if (!TextUtils.isEmpty(password)
                && !TextUtils.isEmpty(confirmPassoword)
                && confirmPassoword.equals(password)
                && CommonUtils.isValidPasswordLength(passwordEdit.getText().toString()) && CommonUtils.isValidPasswordLength(confirmPasswordEdit.getText().toString())) {
            doneButton.setEnabled(true);
        } else {
            doneButton.setEnabled(false);
        }
    }

    @Click(R.id.titlebar_back_btn)
    void onBackClick() {
        // Finishing without setResult returns RESULT_CANCELED, and the previous screen then
        // empties its code field.
        finish();
    }

    @Click(R.id.doneBtn)
    void onDoneClick() {
        onPreviousActivityDestroyed3();
        // With no network nothing happens: no dialog is shown and no request is sent.
        if (CommonUtils.isNetworkAvailable(this)) {
            showProgressDialog(R.string.registering);
            // The confirm field is sent trimmed; the match check has already tied it to the first
            // field.
            registerAccount(confirmPasswordEdit.getText().toString().trim());
        }
    }

    @Background(id = "task_network")
    void registerAccount(String password) {
        // phoneNum, email and verificationCode come from the extras, and the blocking call runs
        // off the UI thread.
        onRegisterResult(accountService.registerAccount(phoneNum, email, verificationCode, password));
    }

    @UiThread
    void onRegisterResult(RegisterResponse response) {
        // The progress dialog is closed on both outcomes.
        dismissProgressDialog();
        if (response.getErrno() == 0) {
            // The main screen gets the ticket as an extra, and the same ticket is then stored in
            // UserPrefs. setResult(RESULT_OK) lets the previous screen finish as well.
            Intent i = new Intent(this, MainActivity_.class);
            i.putExtra("ticket", response.getTicket());
            CommonUtils.startActivity(this, i);

            ToastUtils.showResId(R.string.register_success);
            setResult(RESULT_OK);

            UserPrefs.setTicket(response.getTicket());
            UserPrefs.setUserId(response.getUserId());
            UserPrefs.setAvatarUrl(response.getAvatarUrl());
            UserPrefs.setUserName(response.getUserName());
            finish();
        } else {
            // Unknown error codes fall back to -1 as the message id.
            ToastUtils.showResId(ErrorCodes.errorMessages.get(response.getErrno(), -1));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the runtime class's simple name, which ends in an underscore for an instance
        // started as RegisterInitPwdActivity_.
        PlaceholderTracker.trackEvent(this, getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        PlaceholderTracker.trackPageView(this, getClass().getSimpleName());
    }
}
