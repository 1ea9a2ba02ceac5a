/*
 * Runs the first registration screen: the user enters an email and a phone number under a chosen
 * country code, asks the server for a verification code, types it in and moves on to the password
 * screen. Text and focus handlers re-check the fields on every edit and turn one shared button on
 * or off. The button's label and click behaviour follow the VerifyState held in state. Network
 * calls run off the main thread and report back through the on...Result methods, which set the
 * state and start a ResendTimer that repaints the button every second. Country choice and the
 * password screen return through request codes 1 and 2, and a RESULT_OK from the password screen
 * finishes this screen with RESULT_OK too.
 */
package com.draberen.reader.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draberen.reader.R;
import com.draberen.reader.account.ChooseCountryActivity;
import com.draberen.reader.account.Country;
import com.draberen.reader.service.AccountService;
import com.draberen.reader.utils.CommonHelper;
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
import org.androidannotations.annotations.FocusChange;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import smartisan.widget.TipsView;

@EActivity(R.layout.register_activity)
public class RegisterCloudActivity extends BaseActivity {

    @ViewById(R.id.titlebar_title_tv)
    TextView titleText;

    @ViewById(R.id.titlebar_back_btn)
    TextView backButton;

    @ViewById(R.id.editPhone)
    EditText phoneEdit;

    /**
     * Shown when a non-empty email fails CommonUtils.isEmail on focus loss, or when showError gets
     * 1207 or 1209; every email edit hides it again.
     */
    @ViewById(R.id.edit_email_error)
    ImageView emailErrorIcon;

    /**
     * Shown when the prefixed number fails CommonHelper.isPhoneNumber on focus loss or refresh,
     * and for errors 1204 and 1206; any phone edit hides it.
     */
    @ViewById(R.id.edit_phone_error)
    ImageView phoneErrorIcon;

    /**
     * Visible only while the typed number, without any "+86" prefix, equals
     * UserPrefs.getLocalNumber(); every path that flags the phone as invalid hides it.
     */
    @ViewById(R.id.localPhone)
    TextView localPhoneHint;

    @ViewById(R.id.editEmail)
    EditText emailEdit;

    @ViewById(R.id.verifingProgress)
    ProgressBar verifyProgress;

    @ViewById(R.id.verificationNotice)
    TipsView verificationTips;

    @ViewById(R.id.txt_country)
    TextView countryText;

    /**
     * Holds the country code followed by a space, or stays blank until the phone field first gains
     * focus; see updateStateCodeText and clearEmptyStateCode.
     */
    @ViewById(R.id.register_phone_state_code)
    TextView phoneStateCodeText;

    @ViewById(R.id.editVerificationCode)
    EditText verificationCodeEdit;

    @ViewById(R.id.verificationTxt)
    TextView verificationText;

    @ViewById(R.id.titlebar_right_btn)
    TextView cancelButton;

    /**
     * One button serves all three steps: request a code, request it again, or submit the code,
     * chosen from state at click time.
     */
    @ViewById(R.id.verification_btn)
    View verificationButton;

    @Bean
    AccountService accountService;

    /**
     * Null until the first code request succeeds. After that it is not cleared before onDestroy,
     * even once it has finished, so a non-null value also means a code was sent at least once.
     */
    private ResendTimer resendTimer;

    /**
     * Changed through setState, which repaints only on a real change, except in onSendCodeResult's
     * failure branch, which assigns it directly.
     */
    VerifyState state = VerifyState.SEND;

    /**
     * Not null after setupViews, because setCountry(null) installs a default with code "+86".
     */
    private Country selectedCountry;

    @AfterViews
    void setupViews() {
        // The default country goes in first, because getPhoneNumWithStateCode reads
        // selectedCountry.code and the phone text watcher fires on the setText below.
        setCountry(null);
        backButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
        titleText.setText(R.string.login_cloud_register);
        cancelButton.setText(R.string.cancel);

        // With no stored local number the hint starts hidden. setText still runs and triggers
        // onPhoneTextChanged, because the watchers are attached before this method is called.
        String localNumber = UserPrefs.getLocalNumber();
        if (TextUtils.isEmpty(localNumber)) {
            localPhoneHint.setVisibility(View.GONE);
        }
        phoneEdit.setText(localNumber);

        // Disabling after setText overrides whatever the phone watcher just decided, so the button
        // starts off until the user edits a field.
        verificationButton.setEnabled(false);
        showKeyboard(emailEdit);
    }

    @FocusChange(R.id.editEmail)
    void onEmailFocusChanged(boolean hasFocus) {
        String email = emailEdit.getText().toString().trim();
        // Checks only when focus leaves and the trimmed text is non-empty, so leaving an empty
        // email field shows no error.
        if (!hasFocus && !TextUtils.isEmpty(email) && !CommonUtils.isEmail(email)) {
            emailErrorIcon.setVisibility(View.VISIBLE);
        }
    }

    @FocusChange(R.id.editPhone)
    void onPhoneFocusChanged(boolean hasFocus) {

        if (hasFocus) {
            // Gaining focus forces the country prefix into the label even if it was blank.
            updateStateCodeText(true);
        }

        // For an empty field getPhoneNumWithStateCode returns null, and that null is what
        // isPhoneNumber receives here.
        String phone = getPhoneNumWithStateCode();
        if (!hasFocus && !CommonHelper.isPhoneNumber(phone)) {
            phoneErrorIcon.setVisibility(View.VISIBLE);
            localPhoneHint.setVisibility(View.GONE);
        }
    }

    @TextChange(R.id.editEmail)
    void onEmailTextChanged() {
        String email = emailEdit.getText().toString().trim();
        String phone = getPhoneNumWithStateCode();

        emailErrorIcon.setVisibility(View.GONE);
        // Both the trimmed email and the prefixed phone must pass before the button is enabled; an
        // invalid email disables it even when a code countdown is running.
        if (CommonUtils.isEmail(email) && CommonHelper.isPhoneNumber(phone)) {
            verificationButton.setEnabled(true);
        } else {
            verificationButton.setEnabled(false);
        }
    }

    @TextChange(R.id.editPhone)
    void onPhoneTextChanged() {
        String email = emailEdit.getText().toString().trim();
        String phone = getPhoneNumWithStateCode();

        phoneErrorIcon.setVisibility(View.GONE);
        // The local-number hint compares the stored number with the stripped text. Example: with
        // the default "+86" and typed "12345", the value "+8612345" strips back to "12345", so the
        // hint shows if the stored number is "12345".
        if (CommonHelper.isPhoneNumber(phone)) {
            if (CommonUtils.isEmail(email)) {
                verificationButton.setEnabled(true);
            }

            if (TextUtils.equals(UserPrefs.getLocalNumber(), stripStateCode(phone))) {
                localPhoneHint.setVisibility(View.VISIBLE);
            } else {
                localPhoneHint.setVisibility(View.GONE);
            }
        } else {
            localPhoneHint.setVisibility(View.GONE);
            verificationButton.setEnabled(false);
        }
    }

    @TextChange(R.id.editVerificationCode)
    void onVerificationCodeTextChanged() {
        String verificationCode = verificationCodeEdit.getText().toString().trim();
        // Six or more trimmed characters switch the button to NEXT. Shorter input goes back to
        // RESEND once any timer has been created, otherwise to SEND, so deleting one digit of a
        // six-digit code returns to RESEND after a code was sent.
        if (verificationCode.length() >= 6) {
            setState(VerifyState.NEXT);
        } else {
            if (resendTimer != null) {
                setState(VerifyState.RESEND);
            } else {
                setState(VerifyState.SEND);
            }
        }
    }

    @Click(R.id.country_layout)
    void onCountryClick() {
        onPreviousActivityDestroyed3();
        Intent intent = new Intent();
        intent.setClass(this, ChooseCountryActivity.class);
        // Request code 1 routes the chosen country to onCountryResult.
        CommonUtils.startActivityForResult(this, intent, 1);
    }

    @Click(R.id.titlebar_right_btn)
    void onCancelClick() {
        onPreviousActivityDestroyed3();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Click(R.id.verification_btn)
    void onVerificationButtonClick() {
        onPreviousActivityDestroyed3();
        // Without a network only the error is shown, and the state is left unchanged.
        if (!CommonUtils.isNetworkAvailable(this)) {
            showNetworkError();
        } else {
            switch (state) {
                case SEND:
                case RESEND:
                    String email = emailEdit.getText().toString().trim();
                    // The number sent to the server has the "+86" prefix removed; other codes stay
                    // attached with their space, for example "+1 12345".
                    String phoneNum = stripStateCode(getPhoneNumWithStateCode());
                    if (CommonHelper.isPhoneNumber(phoneNum) && CommonUtils.isEmail(email)) {
                        // The bar stays visible and the button disabled until onSendCodeResult
                        // hides the bar and repaints the button from the new state.
                        verifyProgress.setVisibility(View.VISIBLE);
                        verificationButton.setEnabled(false);
                        sendVerificationCode(phoneNum, email);
                    }
                    break;
                case NEXT:
                    email = emailEdit.getText().toString().trim();
                    phoneNum = stripStateCode(getPhoneNumWithStateCode());
                    String code = verificationCodeEdit.getText().toString().trim();
                    // Checks again that the code has at least six characters before submitting.
                    if (code.length() >= 6) {
                        verifyCode(phoneNum, email, code);
                    }
                    break;
                default:
                    break;
            }

        }
    }

    @Background(id = "task_network")
    void sendVerificationCode(String phoneNum, String email) {
        // Runs on a background thread. The int result, with 0 meaning success, goes straight to
        // onSendCodeResult.
        onSendCodeResult(accountService.sendVerificationCode(phoneNum, email));
    }

    @UiThread
    void onSendCodeResult(int errno) {
        verifyProgress.setVisibility(View.GONE);
        // On success focus moves to the code field and a fresh 60-second timer starts. setState
        // then paints the countdown, because getRemainingSeconds returns 60 before the first tick.
        if (errno == 0) {
            verificationCodeEdit.requestFocus();
            resendTimer = new ResendTimer(this);
            resendTimer.start();

            setState(VerifyState.RESEND);
        } else {
            // Assigned directly rather than through setState, so the button is repainted even when
            // the state was already RESEND. With no timer, the 0 passed in shows the enabled
            // resend label.
            state = VerifyState.RESEND;
            updateVerificationButton(resendTimer != null ? resendTimer.getRemainingSeconds() : 0);

            // showError runs after the repaint, so for errors 1204 and 1206 its setState(SEND) has
            // the last word.
            showError(errno);
        }
    }

    @Background(id = "task_network")
    void verifyCode(String phoneNum, String email, String code) {
        // The inputs travel with the result so the success path can hand them to the password
        // screen.
        onVerifyCodeResult(accountService.verifyCode(phoneNum, email, code), phoneNum, email, code);
    }

    @UiThread
    void onVerifyCodeResult(int errno, String phoneNum, String email, String code) {
        if (errno == 0) {
            // Request code 2 routes the password screen's result to onInitPwdResult.
            Intent intent = new Intent(this, RegisterInitPwdActivity_.class);
            intent.putExtra(RegisterInitPwdActivity.INTENT_PHONE_NUM, phoneNum);
            intent.putExtra(RegisterInitPwdActivity.INTENT_EMAIL, email);
            intent.putExtra(RegisterInitPwdActivity.INTENT_VERIFICATIONCODE, code);

            CommonUtils.startSlideInActivityForResult(this, intent, 2);
        } else {
            showError(errno);
        }
    }

    private void showError(int errno) {
        // Error codes without a message entry fall back to -1.
        int error = ErrorCodes.errorMessages.get(errno, -1);
        ToastUtils.showResId(error);
        switch (errno) {
            // For these codes the phone field gets the keyboard and the error icon, and the flow
            // returns to SEND; 1207 and 1209 only flag the email field and keep the current state.
            case 1204:
            case 1206:
                showKeyboard(phoneEdit);
                phoneErrorIcon.setVisibility(View.VISIBLE);
                localPhoneHint.setVisibility(View.GONE);
                setState(VerifyState.SEND);
                break;
            case 1207:
            case 1209:
                showKeyboard(emailEdit);
                emailErrorIcon.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @OnActivityResult(2)
    void onInitPwdResult(int resultCode) {
        // A registered account ends this screen too. Any other result empties the code field, and
        // its watcher then drops the state back to RESEND or SEND.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else {
            verificationCodeEdit.setText("");
        }
    }

    @OnActivityResult(1)
    void onCountryResult(int resultCode, Intent data) {
        // The chosen Country comes back as a Serializable extra named "country"; a null country
        // leaves the current one in place.
        if (resultCode == RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();
            Country country = (Country) bundle.getSerializable("country");
            if (country != null) {
                // Focus is cleared while the old code is still set. refreshUi then re-checks the
                // button and the phone error against the new code, replacing what the focus-loss
                // handler showed for the old one.
                clearInputFocus();
                setCountry(country);
                refreshUi();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both hooks report getClass().getSimpleName(), which is the runtime class's name, so a
        // subclass instance reports under its own name.
        PlaceholderTracker.trackEvent(this, getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        PlaceholderTracker.trackPageView(this, getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling stops further ticks from calling updateVerificationButton on a destroyed
        // activity.
        if (resendTimer != null) {
            resendTimer.cancel();
            resendTimer = null;
        }
    }

    private void clearInputFocus() {
        phoneEdit.clearFocus();
        verificationCodeEdit.clearFocus();
        emailEdit.clearFocus();
    }

    private void setCountry(Country country) {
        if (country != null) {
            selectedCountry = country;
        } else {
            // A null argument installs a default country with code "+86" and section letter "Z",
            // and takes its name from resources.
            selectedCountry = new Country();
            selectedCountry.name = getString(R.string.register_default_country_Name);
            selectedCountry.sectionLetter = "Z";
            selectedCountry.code = "+86";
        }
        countryText.setText(selectedCountry.name);
        // Not forced, so the prefix label is rewritten only if it already shows a code.
        updateStateCodeText(false);
    }

    private void updateStateCodeText(boolean isForce) {
        // Example: before the phone field was ever focused the label is blank, and a country
        // change leaves it blank; after focus it reads "+86 " or the new code with a space.
        if (isForce || !TextUtils.isEmpty(phoneStateCodeText.getText())) {
            phoneStateCodeText.setText(selectedCountry.code + " ");
        }
    }

    private String getPhoneNumWithStateCode() {
        String phone = phoneEdit.getText().toString().trim();
        // An empty field gives null rather than a bare prefix.
        if (TextUtils.isEmpty(phone)) {
            return null;
        } else {
            // Codes starting with "+86" are joined without a space and other codes with one: "+86"
            // and "12345" give "+8612345", while "+1" and "12345" give "+1 12345". stripStateCode
            // removes only the first form.
            String code = selectedCountry.code.startsWith("+86") ? selectedCountry.code : (selectedCountry.code + " ");
            return code + phone;
        }
    }

    // Numbers with the "+86" prefix are passed on without it.
    private String stripStateCode(String phone) {
        if (!TextUtils.isEmpty(phone) && phone.startsWith("+86")) {
            // substring(3) drops the three characters of "+86" and the result is trimmed. A null
            // input yields an empty string, not null.
            return phone.substring(3, phone.length()).trim();
        }

        return phone == null ? "" : phone.trim();
    }

    /**
     * Runs after a country change. clearEmptyStateCode comes last, so it can blank the label that
     * setCountry just rewrote when the phone field is empty.
     */
    private void refreshUi() {
        updateNextButtonState();
        updatePhoneError();
        clearEmptyStateCode();
    }

    /**
     * Enables the button only when both the email and the prefixed phone pass. The state repaints
     * call it in every case except an active countdown.
     */
    private void updateNextButtonState() {
        String email = emailEdit.getText().toString().trim();
        boolean isEmailLegal = CommonUtils.isEmail(email);
        String phoneNum = getPhoneNumWithStateCode();
        boolean isPhoneLegal = CommonHelper.isPhoneNumber(phoneNum);
        if (isPhoneLegal && isEmailLegal) {
            verificationButton.setEnabled(true);
        } else {
            verificationButton.setEnabled(false);
        }
    }

    private void updatePhoneError() {
        phoneErrorIcon.setVisibility(View.GONE);
        String phone = phoneEdit.getText().toString();
        String phoneNum = getPhoneNumWithStateCode();
        // Only non-empty text can be flagged, so an empty field shows no error after a country
        // change.
        if (!TextUtils.isEmpty(phone) && !CommonHelper.isPhoneNumber(phoneNum)) {
            phoneErrorIcon.setVisibility(View.VISIBLE);
            localPhoneHint.setVisibility(View.GONE);
        }
    }

    private void clearEmptyStateCode() {
        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            phoneStateCodeText.setText("");
        }
    }

    private void setState(VerifyState newState) {
        // Equal states are ignored and cause no repaint, so callers that need one call
        // updateVerificationButton themselves.
        if (state != newState) {
            state = newState;
            updateVerificationButton(resendTimer != null ? resendTimer.getRemainingSeconds() : 0);
        }
    }

    final void updateVerificationButton(int remainSeconds) {
        // Timer ticks can still arrive while the activity is finishing; they are dropped here.
        if (isFinishing()) {
            return;
        }
        switch (state) {
            case SEND: {
                updateNextButtonState();
                verificationText.setText(R.string.register_getVerificationCode);
                int size1 = getResources().getDimensionPixelSize(R.dimen.register_verification_btn_size1);
                verificationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size1);
                verificationTips.setVisibility(View.GONE);
                break;
            }

            case RESEND: {
                // Zero or less means the countdown has ended or no timer exists, so the resend
                // label returns with normal enabling. Otherwise the button stays disabled and
                // shows the seconds, for example 42 from a tick.
                if (remainSeconds <= 0) {
                    updateNextButtonState();
                    verificationText.setText(R.string.register_resend);
                    int size2 = getResources().getDimensionPixelSize(R.dimen.register_verification_btn_size2);
                    verificationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size2);
                    verificationTips.setVisibility(View.GONE);
                } else {
                    verificationButton.setEnabled(false);

                    String countDown = String.format(getString(R.string.register_resendCountDownTimer), remainSeconds);
                    verificationText.setText(countDown);
                    int size2 = getResources().getDimensionPixelSize(R.dimen.register_verification_btn_size2);
                    verificationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size2);
                    verificationTips.setVisibility(View.VISIBLE);
                }
                break;
            }

            // In NEXT the remaining seconds are ignored, so ongoing ticks keep repainting the
            // next-step label without disabling it.
            case NEXT: {
                updateNextButtonState();
                verificationText.setText(R.string.register_nextStep);
                int size1 = getResources().getDimensionPixelSize(R.dimen.register_verification_btn_size1);
                verificationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size1);
                verificationTips.setVisibility(View.GONE);
                break;
            }

            default:
                break;
        }
    }

    enum VerifyState {
        SEND, RESEND, NEXT
    }

    /**
     * The 60 seconds before a code may be asked for again; each second repaints the button.
     */
    static class ResendTimer extends CountDownTimer {

        private final RegisterCloudActivity activity;

        /**
         * Starts at 60 so getRemainingSeconds gives a full count before the first tick arrives.
         */
        private int remainingSeconds = 60;

        ResendTimer(RegisterCloudActivity activity) {
            // Runs 60000 ms in total and ticks every 1000 ms.
            super(60 * 1000L, 1000L);
            this.activity = activity;
        }

        int getRemainingSeconds() {
            return remainingSeconds;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Rounds up, so a partial second still counts: 59400 ms gives 60, 58001 gives 59 and 1
            // gives 1. Only onFinish reports 0.
            remainingSeconds = (int) ((millisUntilFinished + 999) / 1000);
            activity.updateVerificationButton(remainingSeconds);
        }

        @Override
        public void onFinish() {
            remainingSeconds = 0;
            // Passing 0 lets a RESEND button switch from the countdown to the resend label.
            activity.updateVerificationButton(0);
        }
    }
}
