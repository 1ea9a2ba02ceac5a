/*
 * Extends QuickLoginActivity to bind its views and listeners and to move four of its methods onto
 * a background executor. onCreate installs this activity's OnViewChangedNotifier, registers itself
 * as the listener, runs the parent onCreate, restores the previous notifier and then sets the
 * layout. Every setContentView overload fires the notifier, which calls onViewChanged to look up
 * each field, attach click, focus and text listeners, and finally call initViews. performLogin,
 * saveTicket, postDelayedEvent and refreshLoginState each queue the parent implementation as a
 * BackgroundExecutor task with the id LoginClound, so their callers return at once.
 */
package com.draberen.reader.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draberen.reader.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QuickLoginActivity_ extends com.draberen.reader.activities.QuickLoginActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in before registering and the old one is restored right after
        // super.onCreate, so registrations made in that span, this activity's included, land on
        // viewNotifier and not on another screen's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        registerViewChangedListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the old notifier is restored; viewNotifier still holds this
        // activity, so the setContentView override below triggers onViewChanged.
        setContentView(R.layout.login_clound_activity);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so the target type comes from the caller. A view of another class
        // fails with ClassCastException at the caller's assignment, and an id absent from the
        // layout yields null.
        return ((T) (findViewById(id)));
    }

    private void registerViewChangedListener(final Bundle param) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the parent has replaced the content, so the view fields are
        // rebound to the new hierarchy every time.
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any of these lookups can return null when the layout lacks the id, which is why each
        // listener below is attached only after a null check.
        titleBar = ((smartisan.widget.TitleBar) hasViews.internalFindViewById(R.id.title_bar));
        loginName = ((android.widget.EditText) hasViews.internalFindViewById(R.id.login_name));
        loginPassword = ((android.widget.EditText) hasViews.internalFindViewById(R.id.login_password));
        forgetPasswordView = ((android.widget.TextView) hasViews.internalFindViewById(R.id.login_forget_password));
        loginButton = ((android.widget.Button) hasViews.internalFindViewById(R.id.login_ok_btn));
        countryLayout = ((android.view.View) hasViews.internalFindViewById(R.id.country_layout));
        areaCodeView = ((android.widget.TextView) hasViews.internalFindViewById(R.id.main_account_login_area_code));
        accountLayout = ((android.view.View) hasViews.internalFindViewById(R.id.account_layout));
        countryNameView = ((android.widget.TextView) hasViews.internalFindViewById(R.id.txt_country));
        internationalLoginView = ((android.widget.TextView) hasViews.internalFindViewById(R.id.login_inter));
        phoneErrorIcon = ((android.widget.ImageView) hasViews.internalFindViewById(R.id.edit_phone_error));
        licenseView = ((android.widget.TextView) hasViews.internalFindViewById(R.id.license));
        licenseCheckBox = ((android.widget.CheckBox) hasViews.internalFindViewById(R.id.license_isChecked));
        smsRefreshView = ((android.widget.TextView) hasViews.internalFindViewById(R.id.verify_sms_refresh));
        View view_btn_Back = hasViews.internalFindViewById(R.id.btn_back);
        if (phoneErrorIcon != null) {
            phoneErrorIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(android.view.View view) {
                    // Tapping the clear icon empties the phone field through onClearLoginName.
                    QuickLoginActivity_.this.onClearLoginName();
                }
            });
        }
        if (view_btn_Back != null) {
            view_btn_Back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(android.view.View view) {
                    QuickLoginActivity_.this.onBackClicked();
                }
            });
        }
        if (forgetPasswordView != null) {
            forgetPasswordView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QuickLoginActivity_.this.onForgetPasswordClicked();
                }
            });
        }
        if (loginButton != null) {
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QuickLoginActivity_.this.onLoginClicked();
                }
            });
        }
        if (internationalLoginView != null) {
            internationalLoginView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QuickLoginActivity_.this.onSkipLogin();
                }
            });
        }
        if (countryLayout != null) {
            countryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QuickLoginActivity_.this.onCountryClicked();
                }
            });
        }
        if (smsRefreshView != null) {
            smsRefreshView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The send-code button routes to clearInputFocus, which validates the number
                    // and starts the code request.
                    QuickLoginActivity_.this.clearInputFocus();
                }
            });
        }
        if (loginName != null) {
            loginName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    QuickLoginActivity_.this.onLoginNameFocusChanged(hasFocus);
                }
            });
        }
        // Both login_name and login_password feed onLoginTextChanged, which uses the view's id to
        // decide whether the send button must change; both paths always refresh the login button.
        final TextView loginNameView = ((android.widget.TextView) hasViews.internalFindViewById(R.id.login_name));
        if (loginNameView != null) {
            loginNameView.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    QuickLoginActivity_.this.onLoginTextChanged(loginNameView, charSequence);
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
        }
        final TextView loginPasswordView = ((android.widget.TextView) hasViews.internalFindViewById(R.id.login_password));
        if (loginPasswordView != null) {
            loginPasswordView.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    QuickLoginActivity_.this.onLoginTextChanged(loginPasswordView, charSequence);
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
        }
        // verify_code_input gets its own watcher, which only refreshes the login button.
        final TextView verifyCodeInputView = ((android.widget.TextView) hasViews.internalFindViewById(R.id.verify_code_input));
        if (verifyCodeInputView != null) {
            verifyCodeInputView.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    QuickLoginActivity_.this.onVerifyCodeChanged(verifyCodeInputView, charSequence);
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
        }
        // initViews runs last so it sees every bound field, including smsRefreshView, which
        // QuickLoginActivity.initViews disables.
        initViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled, forwarding the result to onCountryResult; the parent
        // sees every result first.
        switch(requestCode) {
            case 1:
                onCountryResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    void performLogin(final String nickName, final String password) {
        // Runs the parent login on a background thread without delay, under the same LoginClound
        // id as the tasks below. Any Throwable is handed to the default uncaught-exception handler
        // instead of ending silently inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("LoginClound", 0, "") {
            @Override
            public void execute() {
                try {
                    QuickLoginActivity_.super.performLogin(nickName, password);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void saveTicket(final String ticket) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("LoginClound", 0, "") {
            @Override
            public void execute() {
                try {
                    QuickLoginActivity_.super.saveTicket(ticket);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void postDelayedEvent() {
        // Unlike the other three tasks, this one waits 500 ms before calling the parent.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("LoginClound", 500, "") {
            @Override
            public void execute() {
                try {
                    QuickLoginActivity_.super.postDelayedEvent();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void refreshLoginState() {
        // Because the parent refreshLoginState runs off the calling thread, clearInputFocus
        // returns immediately while the code request is built and sent in the background.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("LoginClound", 0, "") {
            @Override
            public void execute() {
                try {
                    QuickLoginActivity_.super.refreshLoginState();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
