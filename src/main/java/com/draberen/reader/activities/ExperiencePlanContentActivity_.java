/*
 * Subclass that binds ExperiencePlanContentActivity's views. During onCreate it registers itself
 * on its own notifier, then sets the layout. Each setContentView fires onViewChanged, which looks
 * up the four views, attaches click listeners to the right and back buttons when present, and
 * finally runs init.
 */
package com.draberen.reader.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.draberen.reader.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExperiencePlanContentActivity_ extends ExperiencePlanContentActivity
    implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Only while viewChangedNotifier_ is current does the static registration in init_ reach it;
    // the prior notifier is reinstated before setContentView.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Set after super.onCreate, so the registration is already in place when the notification
    // fires.
    setContentView(R.layout.activity_experience_content);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    viewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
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
    return (T) findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    rightButton = (TextView) hasViews.internalFindViewById(R.id.titlebar_right_btn);
    titleView = (TextView) hasViews.internalFindViewById(R.id.titlebar_title_tv);
    infoWebView = (WebView) hasViews.internalFindViewById(R.id.experience_plan_info);
    backButton = hasViews.internalFindViewById(R.id.titlebar_back_btn);
    // A missing view skips its listener rather than failing, so a layout without the right button
    // still wires the back button.
    if (rightButton != null) {
      rightButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          ExperiencePlanContentActivity_.this.onCloseClicked();
        }
      });
    }
    if (backButton != null) {
      backButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          ExperiencePlanContentActivity_.this.onBackClicked();
        }
      });
    }
    // init runs after all four fields are assigned, since it touches each of them.
    init();
  }

}
