/*
 * Gives a password-entry screen its behaviour: it binds views and click, focus and text listeners,
 * reads the intent extras and saved state, and runs account registration off the main thread. In
 * onCreate, init_ registers this object with a temporary notifier and fills accountService, email,
 * phoneNum and verificationCode before the superclass onCreate runs. The later setContentView
 * makes that notifier call onViewChanged, which binds the fields, attaches the listeners and
 * finally calls setupViews. registerAccount hands the superclass implementation to
 * BackgroundExecutor, and onRegisterResult posts the superclass handler to the main thread, so
 * callers may use either method from any thread.
 */
package com.draberen.reader.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.draberen.reader.R;
import com.draberen.reader.service.AccountServiceFactory;
import com.draberen.reader.models.RegisterResponse;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegisterInitPwdActivity_
        extends RegisterInitPwdActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Collects the listeners registered while it is the current notifier, and each setContentView
     * override below fires it, so onViewChanged runs again every time a layout is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Bound to the main looper rather than the calling thread, so that a result delivered on the
     * background registration thread still reaches the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // replaceNotifier makes this activity's notifier the current one, so the
        // registerOnViewChangedListener call inside init_ attaches to it; the previous notifier is
        // put back after super.onCreate so later components are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so accountService and the extra and state fields are already
        // filled when the superclass onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged through the overridden setContentView, which
        // binds the views and then calls setupViews.
        setContentView(R.layout.register_init_pwd_activity);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        accountService = AccountServiceFactory.getAccountService(this);
        readIntentExtras();
        // Runs after readIntentExtras, so a non-null saved bundle overwrites the extras; a key
        // missing from the bundle sets the field to null because Bundle.getString returns null for
        // it.
        restoreState(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The unchecked cast means a wrong target type fails with ClassCastException at the caller's
     * assignment, not here.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the id is not in the current layout, so these fields can be
        // null.
        titleText = (TextView) hasViews.internalFindViewById(R.id.titlebar_title_tv);
        passwordEdit = (EditText) hasViews.internalFindViewById(R.id.editPassword);
        confirmPasswordEdit = (EditText) hasViews.internalFindViewById(R.id.editConfirmPassword);
        doneButton = (Button) hasViews.internalFindViewById(R.id.doneBtn);
        // The same ids are looked up again for listener wiring, and a listener is attached only
        // when its view exists.
        View doneBtn = hasViews.internalFindViewById(R.id.doneBtn);
        if (doneBtn != null) {
            doneBtn.setOnClickListener(new DoneClickListener(this));
        }
        View backBtn = hasViews.internalFindViewById(R.id.titlebar_back_btn);
        if (backBtn != null) {
            backBtn.setOnClickListener(new BackClickListener(this));
        }
        View editPassword = hasViews.internalFindViewById(R.id.editPassword);
        if (editPassword != null) {
            editPassword.setOnFocusChangeListener(new PasswordFocusListener(this));
        }
        View editConfirmPwd = hasViews.internalFindViewById(R.id.editConfirmPassword);
        if (editConfirmPwd != null) {
            editConfirmPwd.setOnFocusChangeListener(new ConfirmFocusListener(this));
        }
        View editPwd = hasViews.internalFindViewById(R.id.editPassword);
        // addTextChangedListener exists on TextView, so the cast is required; EditText is a
        // TextView subclass, so the cast succeeds for editPassword.
        if (editPwd != null) {
            ((TextView) editPwd).addTextChangedListener(new PasswordTextWatcher(this));
        }
        View editCPwd = hasViews.internalFindViewById(R.id.editConfirmPassword);
        if (editCPwd != null) {
            ((TextView) editCPwd).addTextChangedListener(new ConfirmTextWatcher(this));
        }
        // Called last, so every field and listener above is already set when setupViews runs.
        setupViews();
    }

    /**
     * Each key is read only when present, so an absent key leaves the field with its current value
     * instead of clearing it.
     */
    private void readIntentExtras() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("email")) {
                email = extras_.getString("email");
            }
            if (extras_.containsKey("phone_num")) {
                phoneNum = extras_.getString("phone_num");
            }
            if (extras_.containsKey("verificationCode")) {
                verificationCode = extras_.getString("verificationCode");
            }
        }
    }

    /**
     * Re-reads the extras so the fields follow the newest intent; keys the new intent lacks keep
     * their earlier values.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readIntentExtras();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys differ from the intent-extra keys; restoreState reads these same three names
        // back.
        outState.putString("mEmail", email);
        outState.putString("mPhoneNumber", phoneNum);
        outState.putString("mVerificationCode", verificationCode);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            email = savedInstanceState.getString("mEmail");
            phoneNum = savedInstanceState.getString("mPhoneNumber");
            verificationCode = savedInstanceState.getString("mVerificationCode");
        }
    }

    @Override
    public void onRegisterResult(final RegisterResponse response) {
        // Defers to the main thread; ShowResultRunnable then calls the superclass handler, not
        // this override.
        handler_.post(new ShowResultRunnable(this, response));
    }

    @Override
    public void registerAccount(String pwd) {
        // Queued with id "task_network" and zero delay; NetworkTask runs the superclass
        // registerAccount on the executor's thread.
        BackgroundExecutor.execute(new NetworkTask(this, "task_network", 0, "", pwd));
    }

    /**
     * Bridges let the inner task and runnable reach the superclass implementations directly;
     * calling the overridden methods there would post or queue the work again indefinitely.
     */
    private void superOnRegisterResult(RegisterResponse response) {
        super.onRegisterResult(response);
    }

    private void superRegisterAccount(String pwd) {
        super.registerAccount(pwd);
    }

    /**
     * Forwards a click to the activity through the activity reference that ViewListener holds.
     */
    static final class DoneClickListener extends ViewListener<RegisterInitPwdActivity_> {
        DoneClickListener(RegisterInitPwdActivity_ activity) {
            super(activity);
        }

        @Override
        public void onClick(View view) {
            activity.onDoneClick();
        }
    }

    static final class BackClickListener extends ViewListener<RegisterInitPwdActivity_> {
        BackClickListener(RegisterInitPwdActivity_ activity) {
            super(activity);
        }

        @Override
        public void onClick(View view) {
            activity.onBackClick();
        }
    }

    /** Both password fields share one focus and one text handler. */
    abstract static class PasswordListener extends ViewListener<RegisterInitPwdActivity_> {
        PasswordListener(RegisterInitPwdActivity_ activity) {
            super(activity);
        }

        /**
         * Both password fields report focus here; the view argument lets onPasswordFocusChanged
         * tell which field changed.
         */
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            activity.onPasswordFocusChanged(view, hasFocus);
        }

        /**
         * The change details are dropped, so onPasswordTextChanged has to read the fields itself.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            activity.onPasswordTextChanged();
        }
    }

    /**
     * This and the next three subclasses add no behaviour; they differ from PasswordListener only
     * by type.
     */
    static final class PasswordFocusListener extends PasswordListener {
        PasswordFocusListener(RegisterInitPwdActivity_ activity) {
            super(activity);
        }
    }

    static final class ConfirmFocusListener extends PasswordListener {
        ConfirmFocusListener(RegisterInitPwdActivity_ activity) {
            super(activity);
        }
    }

    static final class PasswordTextWatcher extends PasswordListener {
        PasswordTextWatcher(RegisterInitPwdActivity_ activity) {
            super(activity);
        }
    }

    static final class ConfirmTextWatcher extends PasswordListener {
        ConfirmTextWatcher(RegisterInitPwdActivity_ activity) {
            super(activity);
        }
    }

    /**
     * Carries one response from the background thread to the main thread.
     */
    static final class ShowResultRunnable implements Runnable {
        private final RegisterInitPwdActivity_ activity;
        private final RegisterResponse response;

        ShowResultRunnable(RegisterInitPwdActivity_ activity, RegisterResponse response) {
            this.activity = activity;
            this.response = response;
        }

        @Override
        public void run() {
            activity.superOnRegisterResult(response);
        }
    }

    /** Registers on BackgroundExecutor; a throw goes to the default uncaught-exception handler. */
    static final class NetworkTask extends BackgroundExecutor.Task {
        private final RegisterInitPwdActivity_ activity;
        private final String pwd;

        NetworkTask(RegisterInitPwdActivity_ activity, String id, long delay, String serial, String pwd) {
            super(id, delay, serial);
            this.activity = activity;
            this.pwd = pwd;
        }

        @Override
        public void execute() {
            try {
                activity.superRegisterAccount(pwd);
            } catch (Throwable e) {
                // The failure is passed on, so an exception thrown during registration is not
                // silently discarded by the executor thread.
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
        }
    }
}
