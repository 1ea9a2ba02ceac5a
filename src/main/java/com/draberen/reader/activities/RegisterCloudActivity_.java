/*
 * Wires the registration screen at run time through a final subclass. onCreate injects the
 * AccountService and inflates the layout, and the view-change callback binds every view field,
 * attaches click, focus and text listeners, then calls setupViews. The two network methods are
 * overridden to queue their base versions on BackgroundExecutor, and the two result methods are
 * overridden to post their base versions to the main looper. A request therefore runs off the UI
 * thread and its answer comes back on it. Activity results are sent by request code to the
 * matching base handler.
 */
package com.draberen.reader.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draberen.reader.R;
import com.draberen.reader.service.AccountServiceFactory;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import smartisan.widget.TipsView;

public final class RegisterCloudActivity_ extends RegisterCloudActivity implements HasViews, OnViewChangedListener {

    /**
     * Collects this instance's view-change listeners; each setContentView override fires it.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so a posted result runs on the UI thread whichever thread posts
     * it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * These static bridges let the static nested runnables and tasks reach the private super-call
     * methods below.
     */
    static void invokeSuperOnSendCodeResult(RegisterCloudActivity_ activity, int errno) {
        activity.superOnSendCodeResult(errno);
    }

    static void invokeSuperOnVerifyCodeResult(RegisterCloudActivity_ activity, int errno, String phoneNum, String email, String code) {
        activity.superOnVerifyCodeResult(errno, phoneNum, email, code);
    }

    static void invokeSuperSendVerificationCode(RegisterCloudActivity_ activity, String phoneNum, String email) {
        activity.superSendVerificationCode(phoneNum, email);
    }

    static void invokeSuperVerifyCode(RegisterCloudActivity_ activity, String phoneNum, String email, String code) {
        activity.superVerifyCode(phoneNum, email, code);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The instance notifier is swapped in so that the listener registered in initBeans lands
        // on it. The previous notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        // The AccountService is in place before the base onCreate runs and before any view
        // callback can use it.
        initBeans(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here triggers onViewChanged, so the view fields and setupViews are ready only
        // after this call.
        setContentView(R.layout.register_activity);
    }

    private void initBeans(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        accountService = AccountServiceFactory.getAccountService(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView variant notifies after the base call, so the views being looked up
        // already exist.
        super.setContentView(layoutResID);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The caller's expected type decides the unchecked cast; a wrong type fails where the
        // result is assigned.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are looked up by id each time the content view changes; an id missing from the
        // layout leaves its field null.
        verificationTips = ((TipsView) hasViews.internalFindViewById(R.id.verificationNotice));
        phoneEdit = ((EditText) hasViews.internalFindViewById(R.id.editPhone));
        titleText = ((TextView) hasViews.internalFindViewById(R.id.titlebar_title_tv));
        cancelButton = ((TextView) hasViews.internalFindViewById(R.id.titlebar_right_btn));
        verificationText = ((TextView) hasViews.internalFindViewById(R.id.verificationTxt));
        phoneStateCodeText = ((TextView) hasViews.internalFindViewById(R.id.register_phone_state_code));
        verificationCodeEdit = ((EditText) hasViews.internalFindViewById(R.id.editVerificationCode));
        verificationButton = hasViews.internalFindViewById(R.id.verification_btn);
        emailEdit = ((EditText) hasViews.internalFindViewById(R.id.editEmail));
        verifyProgress = ((ProgressBar) hasViews.internalFindViewById(R.id.verifingProgress));
        backButton = ((TextView) hasViews.internalFindViewById(R.id.titlebar_back_btn));
        phoneErrorIcon = ((ImageView) hasViews.internalFindViewById(R.id.edit_phone_error));
        localPhoneHint = ((TextView) hasViews.internalFindViewById(R.id.localPhone));
        emailErrorIcon = ((ImageView) hasViews.internalFindViewById(R.id.edit_email_error));
        countryText = ((TextView) hasViews.internalFindViewById(R.id.txt_country));
        // Listeners are attached only to views that were found, so a layout without one of these
        // ids simply skips that handler.
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new CancelClickListener(this));
        }
        if (verificationButton != null) {
            verificationButton.setOnClickListener(new VerifyClickListener(this));
        }
        View view_country_layout = hasViews.internalFindViewById(R.id.country_layout);
        if (view_country_layout != null) {
            view_country_layout.setOnClickListener(new CountryClickListener(this));
        }
        if (phoneEdit!= null) {
            phoneEdit.setOnFocusChangeListener(new PhoneFocusListener(this));
        }
        if (emailEdit!= null) {
            emailEdit.setOnFocusChangeListener(new EmailFocusListener(this));
        }
        // The text fields are fetched again as TextView to attach watchers. Each watcher forwards
        // every change and ignores its arguments, so the handlers re-read the fields themselves.
        TextView view_editPhone = ((TextView) hasViews.internalFindViewById(R.id.editPhone));
        if (view_editPhone!= null) {
            view_editPhone.addTextChangedListener(new PhoneTextWatcher(this));
        }
        TextView view_editVerificationCode = ((TextView) hasViews.internalFindViewById(R.id.editVerificationCode));
        if (view_editVerificationCode!= null) {
            view_editVerificationCode.addTextChangedListener(new CodeTextWatcher(this));
        }
        TextView view_editEmail = ((TextView) hasViews.internalFindViewById(R.id.editEmail));
        if (view_editEmail!= null) {
            view_editEmail.addTextChangedListener(new EmailTextWatcher(this));
        }
        // setupViews runs last because its setText on the phone field must reach the watchers
        // attached above.
        setupViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base call runs first; request codes other than 1 and 2 go no further.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                this.onCountryResult(resultCode, data);
                break;
            case 2:
                this.onInitPwdResult(resultCode);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSendCodeResult(final int errno) {
        // Posts instead of calling directly, so the result handler runs on the main thread even
        // though the background task calls this method.
        mainHandler.post(new SendCodeResultRunnable(this, errno));
    }

    @Override
    public void onVerifyCodeResult(final int errno, final String phoneNum, final String email, final String code) {
        mainHandler.post(new VerifyResultRunnable(this, errno, phoneNum, email, code));
    }

    @Override
    public void verifyCode(final String phoneNum, final String email, final String code) {
        // Queued with no delay and an empty serial, under the id "task_network" that the base
        // method's annotation declares.
        BackgroundExecutor.execute(new VerifyCodeTask(this, "task_network", 0, "", phoneNum, email, code));
    }

    @Override
    public void sendVerificationCode(final String phoneNum, final String email) {
        BackgroundExecutor.execute(new SendCodeTask(this, "task_network", 0, "", phoneNum, email));
    }

    /**
     * Calling super skips this class's overrides; without it the queued task would queue itself
     * again and the posted runnable would post again.
     */
    private void superOnSendCodeResult(int errno) {
        super.onSendCodeResult(errno);
    }

    private void superOnVerifyCodeResult(int errno, String phoneNum, String email, String code) {
        super.onVerifyCodeResult(errno, phoneNum, email, code);
    }

    private void superSendVerificationCode(String phoneNum, String email) {
        super.sendVerificationCode(phoneNum, email);
    }

    private void superVerifyCode(String phoneNum, String email, String code) {
        super.verifyCode(phoneNum, email, code);
    }

    /**
     * Each listener forwards one UI event to the matching handler on the activity it was built
     * with.
     */
    static final class CancelClickListener extends ViewListener<RegisterCloudActivity_> {
        CancelClickListener(RegisterCloudActivity_ activity) {
            super(activity);
        }

        @Override
        public void onClick(View view) {
            activity.onCancelClick();
        }
    }

    static final class VerifyClickListener extends ViewListener<RegisterCloudActivity_> {
        VerifyClickListener(RegisterCloudActivity_ activity) {
            super(activity);
        }

        @Override
        public void onClick(View view) {
            activity.onVerificationButtonClick();
        }
    }

    static final class CountryClickListener extends ViewListener<RegisterCloudActivity_> {
        CountryClickListener(RegisterCloudActivity_ activity) {
            super(activity);
        }

        @Override
        public void onClick(View view) {
            activity.onCountryClick();
        }
    }

    static final class PhoneFocusListener extends ViewListener<RegisterCloudActivity_> {
        PhoneFocusListener(RegisterCloudActivity_ activity) {
            super(activity);
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            activity.onPhoneFocusChanged(hasFocus);
        }
    }

    static final class EmailFocusListener extends ViewListener<RegisterCloudActivity_> {
        EmailFocusListener(RegisterCloudActivity_ activity) {
            super(activity);
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            activity.onEmailFocusChanged(hasFocus);
        }
    }

    static final class PhoneTextWatcher extends ViewListener<RegisterCloudActivity_> {
        PhoneTextWatcher(RegisterCloudActivity_ activity) {
            super(activity);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            activity.onPhoneTextChanged();
        }
    }

    static final class CodeTextWatcher extends ViewListener<RegisterCloudActivity_> {
        CodeTextWatcher(RegisterCloudActivity_ activity) {
            super(activity);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            activity.onVerificationCodeTextChanged();
        }
    }

    static final class EmailTextWatcher extends ViewListener<RegisterCloudActivity_> {
        EmailTextWatcher(RegisterCloudActivity_ activity) {
            super(activity);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            activity.onEmailTextChanged();
        }
    }

    /**
     * Carries the result code onto the main thread and runs the base handler there.
     */
    static final class SendCodeResultRunnable implements Runnable {
        private final RegisterCloudActivity_ activity;
        private final int errno;

        SendCodeResultRunnable(RegisterCloudActivity_ activity, int errno) {
            this.activity = activity;
            this.errno = errno;
        }

        @Override
        public void run() {
            invokeSuperOnSendCodeResult(activity, errno);
        }
    }

    /**
     * Keeps the inputs alongside the result code so the base handler can pass them to the password
     * screen on success.
     */
    static final class VerifyResultRunnable implements Runnable {
        private final RegisterCloudActivity_ activity;
        private final int errno;
        private final String phoneNum;
        private final String email;
        private final String code;

        VerifyResultRunnable(RegisterCloudActivity_ activity, int errno, String phoneNum, String email, String code) {
            this.activity = activity;
            this.errno = errno;
            this.phoneNum = phoneNum;
            this.email = email;
            this.code = code;
        }

        @Override
        public void run() {
            invokeSuperOnVerifyCodeResult(activity, errno, phoneNum, email, code);
        }
    }

    /**
     * A request run by BackgroundExecutor; like the other screens' tasks, a throw goes to the
     * default uncaught-exception handler.
     */
    abstract static class NetworkTask extends BackgroundExecutor.Task {
        /**
         * Fields shared by both requests; only VerifyCodeTask adds the code.
         */
        final RegisterCloudActivity_ activity;
        final String phoneNum;
        final String email;

        NetworkTask(RegisterCloudActivity_ activity, String id, long delay, String serial, String phoneNum, String email) {
            super(id, delay, serial);
            this.activity = activity;
            this.phoneNum = phoneNum;
            this.email = email;
        }

        @Override
        public void execute() {
            try {
                request();
            } catch (Throwable e) {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
        }

        abstract void request();
    }

    static final class SendCodeTask extends NetworkTask {
        SendCodeTask(RegisterCloudActivity_ activity, String id, long delay, String serial, String phoneNum, String email) {
            super(activity, id, delay, serial, phoneNum, email);
        }

        @Override
        void request() {
            // Runs the base sendVerificationCode, which makes the blocking service call and then
            // calls the overridden onSendCodeResult, which posts back to the main thread.
            invokeSuperSendVerificationCode(activity, phoneNum, email);
        }
    }

    static final class VerifyCodeTask extends NetworkTask {
        private final String code;

        VerifyCodeTask(RegisterCloudActivity_ activity, String id, long delay, String serial, String phoneNum, String email, String code) {
            super(activity, id, delay, serial, phoneNum, email);
            this.code = code;
        }

        @Override
        void request() {
            // Runs the base verifyCode; its result reaches the UI through onVerifyCodeResult's
            // post in the same way.
            invokeSuperVerifyCode(activity, phoneNum, email, code);
        }
    }
}
