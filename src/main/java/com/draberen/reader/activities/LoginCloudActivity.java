/*
 * Shows a login form that accepts an e-mail address or a phone number, optionally with a country
 * area code, and submits it off the main thread. Text watchers recompute two validity flags, and
 * the login button is enabled only while both hold. Choosing a country comes back through
 * onCountryResult and revalidates both fields. Tapping login checks the network and the license
 * box, builds the account string, then hands it to performLogin, whose callbacks close the screen
 * or show an error. Background work is tagged with THREADID so finish() can cancel it, and the
 * EventBus registration made in initViews is undone in onDestroy.
 */
package com.draberen.reader.activities;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.provider.Browser;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.account.a.a.d_2;
import com.bytedance.sdk.account.c.e;
import com.bytedance.sdk.account.f.b.a.a_2;
import com.draberen.reader.R;
import com.draberen.reader.account.ChooseCountryActivity;
import com.draberen.reader.account.Country;
import com.draberen.reader.models.events.BlankModel;
import com.draberen.reader.models.events.PlaceholderModel;
import com.draberen.reader.utils.CommonHelper;
import com.draberen.reader.utils.CommonUtils;
import com.draberen.reader.utils.ToastUtils;
import com.draberen.reader.utils.UserUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FocusChange;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.greenrobot.eventbus.EventBus;

import smartisan.widget.TitleBar;

/**
 *
 * Account login activity. <br/>
 * The user can log in by e-mail or phone number. <br/>
 */
@EActivity(R.layout.login_clound_activity)
public class LoginCloudActivity extends BaseActivity {

    /**
     * Used as the log tag in onBackClicked.
     */
    private static final String TAG = "LoginCloudActivity";

    @ViewById(R.id.title_bar)
    TitleBar titleBar;

    @ViewById(R.id.login_name)
    EditText loginName;

    @ViewById(R.id.login_password)
    EditText loginPassword;

    @ViewById(R.id.login_forget_password)
    TextView forgetPasswordView;

    @ViewById(R.id.login_ok_btn)
    Button loginButton;

    @ViewById(R.id.country_layout)
    View countryLayout;

    @ViewById(R.id.main_account_login_area_code)
    TextView areaCodeView;

    /**
     * Assigned only by setCountry; read by getPhoneNumWithStateCode, which is reached only while
     * hasCountryLayout() is true.
     */
    Country selectedCountry;

    @ViewById(R.id.account_layout)
    View accountLayout;

    @ViewById(R.id.txt_country)
    TextView countryNameView;

    @ViewById(R.id.login_inter)
    TextView internationalLoginView;

    @ViewById(R.id.edit_phone_error)
    ImageView phoneErrorIcon;

    /**
     * Cached results of the last validation; updateLoginButton reads them without recomputing.
     */
    private boolean passwordValid;

    protected boolean loginNameValid;

    protected String captchaUrl = "https://api-account.reader.example/v2/session/captcha/";

    @ViewById(R.id.license)
    TextView licenseView;

    @ViewById(R.id.license_isChecked)
    CheckBox licenseCheckBox;

    @Override
    public void setContentView(int resId) {
        // The stub is inflated right after the parent sets the layout, so the views it brings in
        // exist before the fields are bound.
        super.setContentView(resId);
        releasePreviousActivity();
    }

    public void releasePreviousActivity() {
        // An inflated ViewStub replaces itself in the hierarchy, so a later call finds null and
        // does not inflate it again.
        ViewStub stub = (ViewStub) findViewById(R.id.viewstub_login_password);
        if (stub != null) {
            stub.inflate();
        }
    }

    @AfterViews
    void initViews() {
        // This click finishes directly, so unlike onBackPressed it posts no PlaceholderModel.
        titleBar.a(R.drawable.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setCenterText(R.string.login);

        // The default country is applied only when the country row is visible; otherwise
        // selectedCountry stays null.
        if (hasCountryLayout()) {
            setCountry(null);
        }

        forgetPasswordView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forgetPasswordView.getPaint().setAntiAlias(true);

        internationalLoginView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        internationalLoginView.getPaint().setAntiAlias(true);

        String totalString = getString(R.string.license_login);
        String specialString = getString(R.string.license_user_license);
        String protocolString = getString(R.string.license_user_policy);
        String[] specialStrings = new String[] { specialString, protocolString };
        int color = getResources().getColor(R.color.licence_color);
        CommonUtils.setClickableText(this, licenseView, totalString, color, specialStrings, specialStrings);
        // Delayed 100 ms on the shared handler; onDestroy clears that handler, so the runnable
        // cannot run after the screen is gone.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(loginName);
            }
        }, 100);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Click(R.id.edit_phone_error)
    public void onClearLoginName() {
        loginName.setText("");
    }

    @TextChange({R.id.login_name, R.id.login_password,})
    void onLoginTextChanged(TextView tv, CharSequence text) {
        // One handler serves both fields: only the edited field's flag is recomputed, the other
        // keeps its cached value, and then the button is refreshed from both.
        int id = tv.getId();
        if (id == R.id.login_name) {
            loginNameValid = isLoginNameValid();
        } else if (id == R.id.login_password) {
            passwordValid = isPasswordValid();
        }
        updateLoginButton();
    }

    @FocusChange(R.id.login_name)
    void onLoginNameFocusChanged(boolean hasfocus) {
    }

    /**
     * Reads only the cached flags; after a country change, updateButtonState is used instead
     * because phone validity depends on the selected code.
     */
    void updateLoginButton() {
        if ((loginNameValid && passwordValid)) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    @Click(R.id.btn_back)
    void onBackClicked() {
        EventBus.getDefault().post(new PlaceholderModel());
        com.bytedance.common.utility.g.b(TAG, "btn back");
        onPreviousActivityDestroyed3();
        finish();
    }

    @Click(R.id.login_forget_password)
    void onForgetPasswordClicked() {
        onPreviousActivityDestroyed3();
        // The reset page opens in a new task and a new browser tab; when CommonHelper reports a
        // matching device, the intent is pinned to one browser package.
        Uri uri = Uri.parse("https://account.reader.example/#/forgotPassword");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Browser.EXTRA_CREATE_NEW_TAB, true);
        if (CommonHelper.isSmartisanDevice()) {
            intent.setPackage("com.android.browser");
        }
        startActivity(intent);
    }

    @Click(R.id.login_ok_btn)
    void onLoginClicked() {
        onPreviousActivityDestroyed3();
        // Checks run in the order network, license, password; each failure shows its own toast and
        // returns before the progress dialog appears.
        if (!CommonUtils.isNetworkAvailable(this)) {
            ToastUtils.showResId(R.string.no_network_dialog_message);
            return;
        }
        if (!licenseCheckBox.isChecked()) {
            ToastUtils.showResId(R.string.account_license_tag);
            return;
        }
        String account;
        // With the country row visible, the area code and a space are prepended: "+86" and " 123 "
        // give "+86 123". Otherwise the trimmed text is sent as typed.
        if (hasCountryLayout()) {
            account = areaCodeView.getText().toString() + " " + loginName.getText().toString().trim();
        } else {
            account = loginName.getText().toString().trim();
        }
        // Not trimmed, so leading or trailing spaces count toward the length check.
        String password = loginPassword.getText().toString();
        if (!validatePassword(password)) {
            return;
        }
        // Only the callbacks inside performLogin dismiss this dialog.
        showProgressDialog(R.string.login_progress_dialog_msg);
        performLogin(account, password);
    }

    /**
     * On failure this method shows the format toast itself, so callers only need to return.
     */
    protected boolean validatePassword(String password) {
        if (!CommonUtils.isValidPasswordLength(password)) {
            ToastUtils.showResId(R.string.INVALID_PASSWORD_FORMAT);
            return false;
        }
        return true;
    }

    /**
     * Runs off the main thread under THREADID, so finish() can cancel it. A stored logout ticket
     * is written back only when it is non-empty. On success the screen closes as the SMS login
     * does; on failure the error is shown.
     */
    @Background(id = THREADID)
    void performLogin(String account, String password) {

        // saveTicket runs as its own task, so the request below does not wait for it.
        String ticket = UserUtils.getUserLogoutFailedTicket();
        if (!TextUtils.isEmpty(ticket)) {
            saveTicket(ticket);
        }
        // In the d override, finish() runs before postDelayedEvent. finish cancels every THREADID
        // task, so an event scheduled earlier would be dropped, while one scheduled afterwards
        // still fires 500 ms later.
        e.b(this).b(account, password, null, new a_2() {
            @Override
            public void d(d_2<com.bytedance.sdk.account.f.a.d_2> response) {
                dismissProgressDialog();
                finish();
                postDelayedEvent();
            }

            @Override
            public void a(d_2<com.bytedance.sdk.account.f.a.d_2> response, int code) {
                dismissProgressDialog();
                ToastUtils.show(response.f);
            }
        });
    }

    @Background(id = THREADID)
    void saveTicket(String ticket) {
        UserUtils.setUserLogoutFailedTicket(ticket);
    }

    @Override
    public void finish() {
        // Cancels both queued UI-thread runnables and background tasks tagged THREADID; true lets
        // a running task be interrupted.
        super.finish();
        UiThreadExecutor.cancelAll(THREADID);
        BackgroundExecutor.cancelAll(THREADID, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback, including the keyboard runnable from
        // initViews.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Click(R.id.login_inter)
    void onSkipLogin() {
        // Opens the other login screen, passing on the caller's "key_login_params" extra, then
        // leaves through onBackPressed so the PlaceholderModel is posted.
        CommonUtils.startLoginActivity(this, -1, getIntent().getStringExtra("key_login_params"), true);
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        EventBus.getDefault().post(new PlaceholderModel());
        super.onBackPressed();
    }

    /**
     * Null selects the default entry: the name from resources, section letter "Z" and code "+86".
     */
    void setCountry(Country c) {
        if (c != null) {
            selectedCountry = c;
        } else {
            selectedCountry = new Country();
            selectedCountry.name = getString(R.string.register_default_country_Name);
            selectedCountry.sectionLetter = "Z";
            selectedCountry.code = "+86";
        }
        countryNameView.setText(selectedCountry.name);
        areaCodeView.setText(selectedCountry.code);
    }

    /**
     * Phone-with-country mode is on only while the row exists and is VISIBLE; INVISIBLE or GONE
     * switches validation to e-mail-or-phone.
     */
    boolean hasCountryLayout() {
        return countryLayout != null && countryLayout.getVisibility() == View.VISIBLE;
    }

    @Click(R.id.country_layout)
    void onCountryClicked() {
        onPreviousActivityDestroyed3();
        Intent intent = new Intent();
        intent.setClass(this, ChooseCountryActivity.class);
        CommonUtils.startSlideInActivityForResult(this, intent, ACTIVITY_REQUEST_COUNTRY);
    }

    /**
     * Must equal the literal 1 that LoginCloudActivity_.onActivityResult checks.
     */
    static final int ACTIVITY_REQUEST_COUNTRY = 1;

    @OnActivityResult(ACTIVITY_REQUEST_COUNTRY)
    void onCountryResult(int resultCode, Intent data) {
        // A cancelled pick, missing extras or a missing "country" entry leaves the current
        // selection untouched.
        if (resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        Country country = (Country) data.getExtras().getSerializable("country");
        if (country == null) {
            return;
        }
        clearInputFocus();
        setCountry(country);
        // Both flags are recomputed because phone validity depends on the new code.
        refreshLoginState();
    }

    private void clearInputFocus() {
        loginName.clearFocus();
        loginPassword.clearFocus();
    }

    private void refreshLoginState() {
        updateButtonState();
    }

    protected void updateButtonState() {
        loginNameValid = isLoginNameValid();
        passwordValid = isPasswordValid();
        loginButton.setEnabled(loginNameValid && passwordValid);
    }

    protected boolean isLoginNameValid() {
        String account = loginName.getText().toString().trim();
        // In country mode the trimmed text is ignored here and the combined number is validated
        // instead.
        if (hasCountryLayout()) {
            return CommonHelper.isPhoneNumber(getPhoneNumWithStateCode());
        } else {
            return CommonUtils.isEmail(account) || CommonUtils.isPhoneNumber(account);
        }
    }

    protected boolean isPasswordValid() {
        String password = loginPassword.getText().toString();
        return CommonUtils.isValidPasswordLength(password);
    }

    /**
     * Returns null for empty input. The code "+86" is joined directly ("+86" and "123" give
     * "+86123"); any other code gets a space ("+1" gives "+1 123").
     */
    private String getPhoneNumWithStateCode() {
        String phoneNum = loginName.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            return null;
        }
        final String pre = selectedCountry.code.startsWith("+86") ? selectedCountry.code : selectedCountry.code + " ";
        return pre + phoneNum;
    }

    private Handler handler = new Handler();
    /**
     * The subclass tags its tasks with the same literal "LoginClound", so finish() can cancel them
     * by this id.
     */
    private static final String THREADID = "LoginClound";

    /**
     * Fires 500 ms after scheduling; by then the login callback has already finished the screen.
     */
    @Background(delay = 500, id = THREADID)
    void postDelayedEvent() {
        BlankModel message = new BlankModel();
        EventBus.getDefault().post(message);
    }
}
