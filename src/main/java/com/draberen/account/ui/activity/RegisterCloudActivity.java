/*
 * Registration screen that collects an email address, a phone number and a country, requests a
 * verification code, then hands off to the password screen. Text and focus listeners on the three
 * editors re-check input on every change and toggle the shared verification button. The state
 * field decides what the button does: SEND or RESEND enqueues a code request, and NEXT enqueues a
 * code check. Both requests run in BackgroundWorkService and come back as VerifyCodeEvent on the
 * main thread through EventBus, which is registered in onCreate and unregistered in onDestroy. A
 * successful check starts RegisterInitPwdActivity, and an OK result from it finishes this screen
 * with OK too.
 */
package com.draberen.account.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draberen.account.ResourceIds;
import com.draberen.account.event.VerifyCodeEvent;
import com.draberen.account.util.ActivityLauncher;
import com.draberen.account.util.AccountUtils;
import com.draberen.account.util.ErrorCodes;
import com.draberen.account.util.ToastUtils;
import com.draberen.account.ui.activity.country.ChooseCountryActivity;
import com.draberen.account.ui.activity.country.Country;
import com.draberen.account.ui.service.BackgroundWorkService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import smartisan.widget.SmartisanButton;
import smartisan.widget.TipsView;
import smartisan.widget.editor.LabelEditor;
import smartisan.widget.editor.SimpleEditor;

public class RegisterCloudActivity extends AccountActivity {
    ImageView phoneErrorIcon;
    ImageView emailErrorIcon;
    TextView verificationText;
    ProgressBar verifyingProgress;
    SimpleEditor verificationCodeEditor;
    View verificationButton;
    TipsView noticeView;
    LabelEditor countryEditor;
    TextView stateCodeView;
    SimpleEditor emailEditor;
    SimpleEditor phoneEditor;
    TextView localPhoneView;

    /**
     * Selected country; setCountry(null) in onCreate fills in a default, so later reads of
     * country.name or country.stateCode find an object.
     */
    private Country country;
    /**
     * Created on a successful code send and cleared only in onDestroy; while it exists, a short
     * code makes the button fall back to RESEND instead of SEND.
     */
    private ResendTimer resendTimer;
    /**
     * The device's own number, read at once or after READ_PHONE_STATE is granted; it stays null
     * while the permission is pending. It is compared with the typed number to decide whether
     * localPhoneView shows.
     */
    private String devicePhone;
    /**
     * Current role of the verification button; change it through setState so the label and enabled
     * state are redrawn.
     */
    private ButtonState state = ButtonState.SEND;
    private enum ButtonState {
        SEND,
        RESEND,
        NEXT
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes.register_activity);
        setupTitleBar(ResourceIds.StringRes.login_cloud_register, 0, ResourceIds.StringRes.activation_dialog_cancel);

        initViews();
        // Must run after initViews, because setCountry writes to countryEditor and stateCodeView.
        setCountry(null);
        // Paired with unregister in onDestroy; onEvent receives the background results.
        EventBus.getDefault().register(this);
    }

    void initViews() {
        noticeView = (TipsView) findViewById(ResourceIds.IdRes.verificationNotice);
        verifyingProgress = (ProgressBar)findViewById(ResourceIds.IdRes.verifingProgress);
        verificationText = (TextView) findViewById(ResourceIds.IdRes.verificationTxt);
        verificationButton = findViewById(ResourceIds.IdRes.verification_btn);
        verificationButton.setOnClickListener(this);
        verificationCodeEditor = (SimpleEditor) findViewById(ResourceIds.IdRes.editVerificationCode);
        phoneErrorIcon = (ImageView) findViewById(ResourceIds.IdRes.edit_phone_error);
        phoneEditor = (SimpleEditor) findViewById(ResourceIds.IdRes.editPhone);
        localPhoneView = (TextView) findViewById(ResourceIds.IdRes.localPhone);
        stateCodeView = (TextView) findViewById(ResourceIds.IdRes.register_phone_state_code);
        emailEditor = (SimpleEditor) findViewById(ResourceIds.IdRes.editEmail);
        emailErrorIcon = (ImageView) findViewById(ResourceIds.IdRes.edit_email_error);
        countryEditor = (LabelEditor) findViewById(ResourceIds.IdRes.txt_country);
        countryEditor.setText(ResourceIds.StringRes.register_edit_country_name);
        countryEditor.setOnRightWidgetClickListener(this);

        // On M and later the number is read only when the permission is already held; otherwise
        // request code 129 is issued and onRequestPermissionsResult fills the number in later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[] { Manifest.permission.READ_PHONE_STATE },
                    129);
        } else {
            devicePhone = AccountUtils.getLocalPhoneNumber(getApplicationContext());
        }
        // devicePhone is null here when the permission was just requested or no number was found,
        // so the own-number hint stays hidden until a number is known.
        if (TextUtils.isEmpty(devicePhone)) {
            localPhoneView.setVisibility(View.GONE);
        }
        phoneEditor.setText(devicePhone);

        showSoftInput2(emailEditor.getEditor());

        emailEditor.getEditor().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onEmailFocusChanged(hasFocus);
            }
        });
        emailEditor.getEditor().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onEmailTextChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        phoneEditor.getEditor().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onPhoneFocusChanged(hasFocus);
            }
        });
        phoneEditor.getEditor().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onPhoneTextChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        verificationCodeEditor.getEditor().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onCodeTextChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Ignores other request codes and empty result arrays, which Android delivers when the
        // request is interrupted.
        if (requestCode != 129 || permissions.length == 0 ||
                grantResults.length == 0) {
            return;
        }

        if (TextUtils.equals(Manifest.permission.READ_PHONE_STATE, permissions[0]) &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            devicePhone = AccountUtils.getLocalPhoneNumber(getApplicationContext());
            // A null number leaves the hint hidden and the phone field unchanged.
            if (devicePhone == null) {
                return;
            }
            if (localPhoneView != null && localPhoneView.getVisibility() == View.GONE) {
                localPhoneView.setVisibility(View.VISIBLE);
            }
            if (phoneEditor != null) {
                phoneEditor.setText(devicePhone);
            }
        }
    }

    /**
     * Marks an error only when focus is lost; the icon is cleared by onEmailTextChanged.
     */
    void onEmailFocusChanged(boolean hasFocus) {
        String email = emailEditor.getEditor().getText().toString().trim();
        if (!hasFocus && !AccountUtils.isValidEmail(email)) {
            emailErrorIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gaining focus forces the country prefix into stateCodeView, so the prefix first appears when
     * the user enters the phone field. Losing focus with an invalid number shows the error and
     * hides the own-number hint.
     */
    void onPhoneFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            updateStateCode(true);
        }
        final String phoneNum = getPhoneNumWithStateCode();
        if (!hasFocus && !AccountUtils.isValidPhoneNumber(phoneNum)) {
            phoneErrorIcon.setVisibility(View.VISIBLE);
            localPhoneView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on each keystroke. It resets the error icon, then shows it again for an invalid email
     * that is non-empty or focused. It enables the button only when both the email and the
     * prefixed phone number pass.
     */
    void onEmailTextChanged() {
        final String email = emailEditor.getEditor().getText().toString().trim();
        final String number = getPhoneNumWithStateCode();
        emailErrorIcon.setVisibility(View.GONE);
        if (AccountUtils.isValidEmail(email)) {
            if (AccountUtils.isValidPhoneNumber(number)) {
                verificationButton.setEnabled(true);
                verificationButton.setAlpha(1.0F);
            }
        } else {
            if (!TextUtils.isEmpty(email) || emailEditor.isFocused()) {
                emailErrorIcon.setVisibility(View.VISIBLE);
            }
            verificationButton.setEnabled(false);
            verificationButton.setAlpha(0.3F);
        }
    }

    void onPhoneTextChanged() {
        final String email = emailEditor.getEditor().getText().toString().trim();
        final String number = getPhoneNumWithStateCode();
        phoneErrorIcon.setVisibility(View.GONE);
        if (AccountUtils.isValidPhoneNumber(number)) {
            if (AccountUtils.isValidEmail(email)) {
                verificationButton.setEnabled(true);
                verificationButton.setAlpha(1.0F);
            }
            // The own-number hint shows when the input, after a leading +86 is removed, equals
            // devicePhone; e.g. prefix +86 and input 12345 give +8612345, which is stripped back
            // to 12345.
            if(TextUtils.equals(devicePhone, stripStateCode(number))){
                localPhoneView.setVisibility(View.VISIBLE);
            } else {
                localPhoneView.setVisibility(View.GONE);
            }
        } else {
            if (!TextUtils.isEmpty(number) || phoneEditor.isFocused()) {
                phoneErrorIcon.setVisibility(View.VISIBLE);
            }
            localPhoneView.setVisibility(View.GONE);
            verificationButton.setEnabled(false);
            verificationButton.setAlpha(0.3F);
        }
    }

    /**
     * Six or more characters switch the button to NEXT. Shorter input falls back to RESEND once a
     * timer exists, and to SEND otherwise.
     */
    void onCodeTextChanged() {
        String code = verificationCodeEditor.getEditor().getText().toString().trim();
        if (code.length() >= 6) {
            setState(ButtonState.NEXT);
        } else {
            if (resendTimer != null) {
                setState(ButtonState.RESEND);
            } else {
                setState(ButtonState.SEND);
            }
        }
    }

    /**
     * Passes the current country name to the picker; the choice comes back in onActivityResult
     * under request code 1.
     */
    void openCountryList() {
        hideSoftInput();
        Intent intent = new Intent();
        intent.setClass(this, ChooseCountryActivity.class);
        intent.putExtra("title_bean", titleBean);
        intent.putExtra("selected_country_name", country.name);
        startActivityForResult(intent, 1);
    }


    void onVerificationButtonClick() {
        hideSoftInput();
        if (!AccountUtils.isNetworkConnected(this)) {
            showNoNetworkDialog();
            return;
        }

        switch(state) {
            case SEND:
            case RESEND: {
                final String email = emailEditor.getEditor().getText().toString().trim();
                // Both the validity check and the request use the number with a leading +86
                // removed; any other prefix stays in the string.
                final String phoneNum = stripStateCode(getPhoneNumWithStateCode());
                if (AccountUtils.isValidPhoneNumber(phoneNum) && AccountUtils.isValidEmail(email)) {
                    // The progress is shown and the button disabled while the request is pending;
                    // onVerificationCodeSent hides the progress and redraws the button.
                    verifyingProgress.setVisibility(View.VISIBLE);
                    verificationButton.setEnabled(false);
                    verificationButton.setAlpha(0.3F);
                    BackgroundWorkService.enqueueRegistration(5,
                            phoneNum, email, null);
                }
            } break;

            case NEXT: {
                final String email = emailEditor.getEditor().getText().toString().trim();
                final String phoneNum = stripStateCode(getPhoneNumWithStateCode());
                final String verificationCode = verificationCodeEditor.getEditor().getText().toString().trim();
                // Sends the code with the email and stripped number; a reply of 0 opens the
                // password screen through onRegisterCodeResult.
                if (verificationCode.length() >= 6) {
                    BackgroundWorkService.enqueueRegistration(6,
                            phoneNum, email, verificationCode);
                }
            } break;

            default: break;
        }
    }

    /**
     * Delivered on the main thread, so the handlers can touch views directly. isCodeCheck
     * separates replies to the check step from replies to the send step.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VerifyCodeEvent event) {
        if (event.isCodeCheck()) {
            onRegisterCodeResult(event.getRegisterCode(), event.getPhone(), event.getEmail(), event.getVerificationCode());
        } else {
            onVerificationCodeSent(event.getRegisterCode());
        }
    }

    /**
     * Zero means success: focus moves to the code field, a new countdown starts, and the button
     * enters RESEND. Any other code also switches to RESEND, but the label is redrawn only if the
     * state actually changed. It then re-enables the button from the current input and shows the
     * error.
     */
    void onVerificationCodeSent(int registerCode) {
        verifyingProgress.setVisibility(View.GONE);
        if (registerCode == 0) {
            verificationCodeEditor.requestFocus();

            resendTimer = new ResendTimer();
            resendTimer.start();
            setState(ButtonState.RESEND);
        } else {
            setState(ButtonState.RESEND);
            updateVerifyButton();
            showErrorCode(registerCode);
        }
    }

    /**
     * On success the checked phone, email and code are forwarded to the password screen, started
     * with request code 2 so that onPasswordSetResult receives its outcome.
     */
    void onRegisterCodeResult(int registerCode, String phone, String email, String verificationCode) {
        if (registerCode == 0) {
            Intent intent = new Intent(this, RegisterInitPwdActivity.class);
            intent.putExtra("phone", phone);
            intent.putExtra("email", email);
            intent.putExtra("verifyCode", verificationCode);
            intent.putExtra("title_bean", titleBean);
            ActivityLauncher.launch(this, intent, false, 2);
        } else {
            showErrorCode(registerCode);
        }
    }

    /**
     * Every code gets a toast with its mapped message. The listed codes also move the keyboard to
     * the phone or email field and mark that field. The phone cases also return the button to
     * SEND.
     */
    private void showErrorCode(int registerCode) {
        ToastUtils.show(ErrorCodes.getMessageId(registerCode));
        switch (registerCode){
            case 1204:
            case 1206:
                showSoftInput2(phoneEditor.getEditor());
                phoneErrorIcon.setVisibility(View.VISIBLE);
                localPhoneView.setVisibility(View.GONE);
                setState(ButtonState.SEND);
                break;
            case 1207:
            case 1209:
                showSoftInput2(emailEditor.getEditor());
                emailErrorIcon.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1: {
                onCountryPicked(resultCode, data);
            } break;

            case 2: {
                onPasswordSetResult(resultCode);
            } break;

            default: break;
        }
    }

    /**
     * OK from the password screen ends registration with OK; any other result clears the entered
     * code so a new one must be typed.
     */
    void onPasswordSetResult(int resultCode) {
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else {
            verificationCodeEditor.setText("");
        }
    }

    /**
     * Focus is cleared before the country is applied. refreshInputState then re-checks the input,
     * because phone validity depends on country.stateCode.
     */
    void onCountryPicked(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();
            Country country = (Country) bundle.getSerializable("country");
            if (country != null) {
                clearAllFocus();
                setCountry(country);
                refreshInputState();
            }
        }
    }

    /**
     * Cancels the countdown so it stops redrawing the label, and unregisters from EventBus to
     * match onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (resendTimer != null) {
            resendTimer.cancel();
            resendTimer = null;
        }
        EventBus.getDefault().unregister(this);
    }

    private void clearAllFocus() {
        phoneEditor.clearFocus();
        verificationCodeEditor.clearFocus();
        emailEditor.clearFocus();
    }

    /**
     * Null selects the built-in default country with prefix +86.
     */
    private void setCountry(Country country) {
        if (country != null) {
            this.country = country;
        } else {
            // set default country.
            this.country = new Country();
            this.country.name = getString(ResourceIds.StringRes.register_default_country_Name);
            this.country.code = "Z";
            this.country.stateCode = "+86";
        }
        // update country widgets
        countryEditor.setRightLabel(this.country.name);
        // false: the prefix text is rewritten only if it is already showing.
        updateStateCode(false);
    }

    /**
     * The prefix is drawn after four spaces. Without forced, it is updated only when the view
     * already has text, so a cleared prefix stays empty.
     */
    private void updateStateCode(boolean forced) {
        if (forced || !TextUtils.isEmpty(stateCodeView.getText())) {
            stateCodeView.setText("    " + country.stateCode);
        }
    }

    /**
     * Returns null for an empty field. Otherwise +86 is joined directly and any other prefix with
     * a space, e.g. +86 and 12345 give +8612345, while +1 and 555 give +1 555.
     */
    private String getPhoneNumWithStateCode() {
        String phoneNum = phoneEditor.getEditor().getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            return null;
        }

        String stateCode = country.stateCode.startsWith("+86") ? country.stateCode : (country.stateCode + " ");
        return stateCode + phoneNum;
    }

    /**
     * Removes only a leading +86, then trims; null or empty input yields an empty string. For
     * example, +8612345 gives 12345, while +1 555 is returned unchanged.
     */
    private String stripStateCode(String phoneNum) {
        if (!TextUtils.isEmpty(phoneNum) && phoneNum.startsWith("+86")) {
            phoneNum = phoneNum.substring(3, phoneNum.length()).trim();
        }
        return phoneNum == null ? "" : phoneNum.trim();
    }

    /**
     * Re-runs the checks that depend on the prefix after a country change, then blanks the prefix
     * if the phone field is empty.
     */
    private void refreshInputState() {
        updateVerifyButton();
        updatePhoneError();
        clearEmptyStateCode();
    }

    private void updateVerifyButton() {
        String email = emailEditor.getEditor().getText().toString().trim();
        String phone = getPhoneNumWithStateCode();
        if (AccountUtils.isValidPhoneNumber(phone) && AccountUtils.isValidEmail(email)) {
            verificationButton.setAlpha(1.0F);
            verificationButton.setEnabled(true);
        } else {
            verificationButton.setAlpha(0.3F);
            verificationButton.setEnabled(false);
        }
    }

    /**
     * Unlike the text listener, this shows no error for an empty field.
     */
    private void updatePhoneError() {
        phoneErrorIcon.setVisibility(View.GONE);
        String phoneNum = phoneEditor.getEditor().getText().toString();
        String number = getPhoneNumWithStateCode();
        if (!TextUtils.isEmpty(phoneNum) && !AccountUtils.isValidPhoneNumber(number)) {
            phoneErrorIcon.setVisibility(View.VISIBLE);
            localPhoneView.setVisibility(View.GONE);
        }
    }

    /**
     * Works with updateStateCode(false): once blanked, the prefix returns only when the phone
     * field gains focus.
     */
    private void clearEmptyStateCode() {
        String phoneNum = phoneEditor.getEditor().getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            stateCodeView.setText("");
        }
    }

    /**
     * Redraws only on a real change, passing the timer's remaining seconds, or 0 when no timer
     * exists; in RESEND, 0 shows the plain resend label.
     */
    private void setState(ButtonState state) {
        if (this.state != state) {
            this.state = state;
            int remainingSeconds = resendTimer != null ? resendTimer.getRemainingSeconds() : 0;
            updateVerifyLabel(remainingSeconds);
        }
    }

    /**
     * Runs for 61 seconds in one-second ticks. Each tick draws the current count and then
     * decrements it, so the label starts at 60. onFinish draws 0, which turns the label back to
     * resend.
     */
    private class ResendTimer extends CountDownTimer {
        private int remainingSeconds = 60;
        public ResendTimer() {
            super(61 * 1000, 1000);
        }

        @Override
        public void onFinish() {
            if (state == ButtonState.RESEND) {
                updateVerifyLabel(0);
            }
        }

        @Override
        public void onTick (long millisUntilFinished) {
            // Ticks keep decrementing in other states, so a return to RESEND shows the real
            // remaining time.
            if (state == ButtonState.RESEND) {
                updateVerifyLabel(remainingSeconds);
            }
            --remainingSeconds;
        }

        public int getRemainingSeconds() {
            return remainingSeconds;
        }
    }

    /**
     * Renders the button for the current state; remainingSeconds matters only in RESEND. There a
     * positive value disables the button and shows the countdown and notice. Zero or less shows
     * the resend label, with the enabled state taken from the input.
     */
    private void updateVerifyLabel(int remainingSeconds) {
        if (isFinishing()) {
            return;
        }
        switch (state) {
            case SEND: {
                updateVerifyButton();
                verificationText.setText(ResourceIds.StringRes.register_getVerificationCode);
                int big = getResources().getDimensionPixelSize(ResourceIds.DimenRes.register_verification_btn_size1);
                verificationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, big);
                noticeView.setVisibility(View.GONE);
            } break;

            case RESEND: {
                if (remainingSeconds <= 0) {
                    updateVerifyButton();
                    verificationText.setText(ResourceIds.StringRes.register_resend);
                    int small = getResources().getDimensionPixelSize(ResourceIds.DimenRes.register_verification_btn_size2);
                    verificationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, small);
                    noticeView.setVisibility(View.GONE);
                } else {
                    verificationButton.setAlpha(0.3F);
                    verificationButton.setEnabled(false);
                    String text = String.format(getString(ResourceIds.StringRes.register_resendCountDownTimer),
                            remainingSeconds);
                    verificationText.setText(text);
                    int big = getResources().getDimensionPixelSize(ResourceIds.DimenRes.register_verification_btn_size2);
                    verificationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, big);
                    noticeView.setVisibility(View.VISIBLE);
                }
            } break;

            case NEXT: {
                updateVerifyButton();
                verificationText.setText(ResourceIds.StringRes.register_nextStep);
                int big = getResources().getDimensionPixelSize(ResourceIds.DimenRes.register_verification_btn_size1);
                verificationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, big);
                noticeView.setVisibility(View.GONE);
            } break;

            default: break;
        }
    }

    /**
     * The verification button is matched by id, and any SmartisanButton acts as cancel. Every
     * other view, such as the country editor's right widget registered in initViews, opens the
     * country list.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.IdRes.verification_btn) {
            onVerificationButtonClick();
        } else if (view instanceof SmartisanButton) {
            hideSoftInput();
            setResult(RESULT_CANCELED);
            finish();
        } else {
            openCountryList();
        }
    }

}
