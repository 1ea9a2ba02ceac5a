/*
 * Binds LoginCloudActivity's views, wires its click, focus and text listeners, and runs its
 * @Background methods on the background executor. onCreate registers the instance with its own
 * notifier. Setting the layout then calls onViewChanged, which looks up every field, attaches
 * listeners to the views present and finally calls initViews. The three background overrides wrap
 * the parent's method in a task tagged "LoginClound", so the parent's finish() can cancel them,
 * and they forward any throwable to the default uncaught handler.
 */
package com.draberen.reader.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.draberen.reader.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import smartisan.widget.TitleBar;

public final class LoginCloudActivity_
  extends LoginCloudActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Per-instance notifier that each setContentView overload fires directly.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  
  public void onCreate(Bundle savedInstanceState)
  {
    // replaceNotifier returns the notifier it displaced, so it can be put back once init_ has
    // registered this instance.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout here triggers onViewChanged and, through it, initViews.
    setContentView(R.layout.login_clound_activity);
  }
  
  public <T extends View> T internalFindViewById(int id)
  {
      // The cast is unchecked; a wrong view type fails only at the explicit cast in onViewChanged.
      return (T) findViewById(id);
  }
  
  private void init_(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  public void setContentView(int layoutResID)
  {
    // The parent's override inflates the login stub first, so the notification below sees the full
    // hierarchy.
    super.setContentView(layoutResID);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  public void setContentView(View view)
  {
    super.setContentView(view);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  public void onViewChanged(HasViews hasViews)
  {
    // Any lookup returns null when the layout lacks the id, and the checks below then skip that
    // listener.
    titleBar = (TitleBar)hasViews.internalFindViewById(R.id.title_bar);
    loginName = (EditText)hasViews.internalFindViewById(R.id.login_name);
    loginPassword = (EditText)hasViews.internalFindViewById(R.id.login_password);
    forgetPasswordView = (TextView)hasViews.internalFindViewById(R.id.login_forget_password);
    loginButton = (Button)hasViews.internalFindViewById(R.id.login_ok_btn);
    countryLayout = hasViews.internalFindViewById(R.id.country_layout);
    areaCodeView = (TextView)hasViews.internalFindViewById(R.id.main_account_login_area_code);
    accountLayout = hasViews.internalFindViewById(R.id.account_layout);
    countryNameView = (TextView)hasViews.internalFindViewById(R.id.txt_country);
    internationalLoginView = (TextView)hasViews.internalFindViewById(R.id.login_inter);
    phoneErrorIcon = (ImageView)hasViews.internalFindViewById(R.id.edit_phone_error);
    licenseView = (TextView)hasViews.internalFindViewById(R.id.license);
    licenseCheckBox = (CheckBox)hasViews.internalFindViewById(R.id.license_isChecked);

    // Kept local because onBackClicked reads no field.
    View backButton = hasViews.internalFindViewById(R.id.btn_back);
    if (this.phoneErrorIcon != null)
    {
      this.phoneErrorIcon.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
            LoginCloudActivity_.this.onClearLoginName();
        }
      });
    }
      if (backButton != null)
      {
          backButton.setOnClickListener(new View.OnClickListener()
          {
              public void onClick(View view)
              {
                  LoginCloudActivity_.this.onBackClicked();
              }
          });
      }
      if (this.forgetPasswordView != null)
      {
          this.forgetPasswordView.setOnClickListener(new View.OnClickListener()
          {
              public void onClick(View view)
              {
                  LoginCloudActivity_.this.onForgetPasswordClicked();
              }
          });
      }
      if (this.loginButton != null)
      {
          this.loginButton.setOnClickListener(new View.OnClickListener()
          {
              public void onClick(View view)
              {
                  LoginCloudActivity_.this.onLoginClicked();
              }
          });
      }
      if (this.internationalLoginView != null)
      {
          this.internationalLoginView.setOnClickListener(new View.OnClickListener()
          {
              public void onClick(View view)
              {
                  LoginCloudActivity_.this.onSkipLogin();
              }
          });
      }
      if (this.countryLayout != null)
      {
          this.countryLayout.setOnClickListener(new View.OnClickListener()
          {
              public void onClick(View view)
              {
                  LoginCloudActivity_.this.onCountryClicked();
              }
          });
      }
      if (this.loginName != null)
      {
          this.loginName.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener()
          {

              public void onFocusChange(View view, boolean flag)
              {
                  LoginCloudActivity_.this.onLoginNameFocusChanged(flag);
              }

          });
      }
      // Looked up by the same id as loginName; the final local is captured so onLoginTextChanged
      // receives it as tv and can branch on its id.
      final TextView loginNameView = (TextView)hasViews.internalFindViewById(R.id.login_name);
      if (loginNameView != null)
      {
          loginNameView.addTextChangedListener(new TextWatcher()
          {
              public void afterTextChanged(Editable editable) { }

              public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) { }

              // Fires on every edit, so validation and the button state update with each
              // keystroke; the other two hooks do nothing.
              public void onTextChanged(CharSequence charsequence, int i, int j, int k)
              {
                  LoginCloudActivity_.this.onLoginTextChanged(loginNameView, charsequence);
              }
          });
      }
      final TextView loginPasswordView = (TextView)hasViews.internalFindViewById(R.id.login_password);
      if (loginPasswordView != null)
      {
          loginPasswordView.addTextChangedListener(new TextWatcher()
          {
              public void afterTextChanged(Editable editable) { }

              public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) { }

              public void onTextChanged(CharSequence charsequence, int i, int j, int k)
              {
                  LoginCloudActivity_.this.onLoginTextChanged(loginPasswordView, charsequence);
              }
          });
      }
    // Called last, so every field and listener is set before initViews uses them; it runs again on
    // each setContentView call.
    initViews();
  }
  
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
      // 1 is the country request code, ACTIVITY_REQUEST_COUNTRY in the parent; the parent's
      // handling runs first.
      if (requestCode == 1)
    {
        onCountryResult(resultCode, data);
      return;
    }
  }
  
  void performLogin(final String account, final String password)
  {
      // The id "LoginClound" equals THREADID, and delay 0 runs the task as soon as a worker is
      // free.
      BackgroundExecutor.execute(new BackgroundExecutor.Task("LoginClound", 0L, "")
       {
           public void execute()
           {
               try {
                   // Calling super reaches the parent body directly, so the task does not schedule
                   // itself again.
                   LoginCloudActivity_.super.performLogin(account, password);
               } catch (Throwable e) {
                   // Passed on to the process-wide handler instead of being lost on the worker
                   // thread.
                   Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
               }
           }
       }
      );
  }
  
  void saveTicket(final String ticket)
  {
      // A separate task, so performLogin continues without waiting for the ticket write.
      BackgroundExecutor.execute(new BackgroundExecutor.Task("LoginClound", 0L, "")
       {
           public void execute()
           {
               try
               {
                   LoginCloudActivity_.super.saveTicket(ticket);
                   return;
               } catch (Throwable e) {
                   Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
               }
           }
       }
      );
  }
  
  void postDelayedEvent()
  {
      // The 500 ms delay matches delay = 500 on the parent. This task is created after finish()
      // has cancelled the THREADID tasks, so that cancellation does not remove it.
      BackgroundExecutor.execute(new BackgroundExecutor.Task("LoginClound", 500L, "")
      {
          public void execute()
          {
              try
              {
                  LoginCloudActivity_.super.postDelayedEvent();
                  return;
              } catch (Throwable th) {
                  Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), th);
              }
          }
      }
      );
  }
}
