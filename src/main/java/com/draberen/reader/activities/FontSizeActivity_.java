/*
 * Binds the font-size screen's views once its layout is set, and sends taps on its four size
 * buttons to one shared handler. onCreate installs this instance's notifier so init_ can register
 * the instance as a listener. It then restores the previous notifier after super.onCreate and sets
 * the layout. Every setContentView overload forwards to the parent and then fires the notifier,
 * which calls onViewChanged to fill the fields and attach listeners.
 */
package com.draberen.reader.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.draberen.reader.R;
import com.draberen.reader.views.ArticleWebView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import smartisan.widget.TitleBar;

public final class FontSizeActivity_
  extends FontSizeActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Kept per instance, so setContentView can notify it directly even after onCreate has restored
   * the global notifier.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  
  public void onCreate(Bundle savedInstanceState)
  {
    // This must come before init_, because registerOnViewChangedListener adds the listener to
    // whichever notifier is current at that moment.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);  
      setContentView(R.layout.activity_font_size_adjust);
  }
  
  /**
   * The cast is unchecked, so a view of the wrong type fails only at the caller's explicit cast in
   * onViewChanged.
   */
  public <T extends View> T internalFindViewById(int id)
  {
      return (T) findViewById(id);
  }
  
  private void init_(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  public void setContentView(int layoutResID)
  {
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
    // A lookup returns null when the layout lacks that id, and the null checks below then skip its
    // listener.
    titleBar = (TitleBar)hasViews.internalFindViewById(R.id.title_bar);
    fontPreview = (ArticleWebView)hasViews.internalFindViewById(R.id.font_preview);
    buttonLeft = (Button)hasViews.internalFindViewById(R.id.button_left);
    buttonMLeft = (Button)hasViews.internalFindViewById(R.id.button_m_left);
    buttonMiddle = (Button)hasViews.internalFindViewById(R.id.button_middle);
    buttonRight = (Button)hasViews.internalFindViewById(R.id.button_right);

    buttonContainer = (RelativeLayout)hasViews.internalFindViewById(R.id.button_container);

    // All four buttons call the same onFontSizeClick with the tapped view, so that method must
    // tell the sizes apart by the view it receives.
    if (this.buttonRight != null)
    {
      this.buttonRight.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          FontSizeActivity_.this.onFontSizeClick(view);
        }
      });
    }
      if (this.buttonLeft != null)
      {
          this.buttonLeft.setOnClickListener(new View.OnClickListener()
          {
              public void onClick(View view)
              {
                  FontSizeActivity_.this.onFontSizeClick(view);
              }
          });
      }
      if (this.buttonMiddle != null)
      {
          this.buttonMiddle.setOnClickListener(new View.OnClickListener()
          {
              public void onClick(View view)
              {
                  FontSizeActivity_.this.onFontSizeClick(view);
              }
          });
      }
      if (this.buttonMLeft != null)
      {
          this.buttonMLeft.setOnClickListener(new View.OnClickListener()
          {
              public void onClick(View view)
              {
                  FontSizeActivity_.this.onFontSizeClick(view);
              }
          });
      }
    // Called last, after every field has been assigned and every present button has its listener.
    releasePreviousActivity();
  }
}
