/*
 * Extends PersonalSettingFragment with view binding, click wiring and thread dispatch. onCreate
 * installs this fragment's own notifier while init_ registers as its listener and sets
 * userRepository. onCreateView keeps the parent's view or inflates fragment_setting. onViewCreated
 * then fires the notifier, so onViewChanged looks up every view, attaches click handlers and calls
 * initView. Overridden work methods either run their parent version on BackgroundExecutor, run it
 * on the main thread through UiThreadExecutor, or run it directly only while an activity is
 * attached. viewDestroyed_ and the nulling in onDestroyView keep posted UI work off a torn-down
 * view.
 */
package com.draberen.reader.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draberen.reader.R;
import com.draberen.reader.api.ReaderApiSingleton;
import com.draberen.reader.models.UserCounts;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import smartisan.widget.ListContentItemText;
import smartisan.widget.ShadowButton;

public final class PersonalSettingFragment_
  extends PersonalSettingFragment
  implements HasViews, OnViewChangedListener
{
  /**
   * Base for internalFindViewById; null before onCreateView and after onDestroyView, so lookups in
   * those windows return null instead of touching a stale tree.
   */
  private View rootView;
  /**
   * Notifier owned by this instance; onCreate swaps it in so that listener registration during
   * init_ lands here rather than on whichever notifier was current.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Starts true so UI tasks posted before the view exists are dropped; it is cleared in
   * onCreateView and set again in onDestroyView. Marked volatile because it is read inside
   * runnables posted through UiThreadExecutor.
   */
  private volatile boolean viewDestroyed_ = true;

  public static Builder newBuilder()
  {
    return new Builder();
  }

  /**
   * Relies on onCreate having already installed onViewChangedNotifier_ as the current notifier;
   * called outside that window, the static registration would attach this fragment elsewhere.
   */
  private void init_(Bundle paramBundle)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.userRepository = ReaderApiSingleton.getInstance(getActivity());
  }

  @Override
  public <T extends View> T internalFindViewById(int paramInt)
  {
    // Returns null rather than throwing when no view exists, which is why every caller in
    // onViewChanged checks each result for null.
    Object localObject;
    if (this.rootView == null)
      localObject = null;
    else
      localObject = this.rootView.findViewById(paramInt);
    return (T)localObject;
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    // Keeps the previously installed notifier so it can be restored after super.onCreate; the swap
    // must wrap both init_ and super.onCreate so any registration they make goes to this
    // fragment's notifier.
    OnViewChangedNotifier localOnViewChangedNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(paramBundle);
    super.onCreate(paramBundle);
    // Restoring the old notifier keeps nested or later fragments from registering on this one.
    OnViewChangedNotifier.replaceNotifier(localOnViewChangedNotifier);
  }

  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    // The parent may supply its own view; the layout is inflated only when it returns null.
    this.rootView = super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
    if (this.rootView == null)
      this.rootView = paramLayoutInflater.inflate(R.layout.fragment_setting, paramViewGroup, false);
    this.viewDestroyed_ = false;
    return this.rootView;
  }

  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    // Dropping every view reference lets the destroyed hierarchy be released while the fragment
    // instance lives on, for example on the back stack.
    this.rootView = null;
    this.userIconLayout = null;
    this.userIconView = null;
    this.userNameView = null;
    this.loginButton = null;
    this.aboutUsView = null;
    this.checkUpdateItem = null;
    this.subscribeItem = null;
    this.collectionItem = null;
    // Set last so UI runnables already queued by updateLoginView, refreshAvatar or showUserStats
    // see the flag and skip their work.
    this.viewDestroyed_ = true;
  }

  @Override
  public void onViewCreated(View paramView, Bundle paramBundle)
  {
    super.onViewCreated(paramView, paramBundle);
    // Triggers onViewChanged on this fragment, which is registered as the notifier's listener; it
    // has to come after super.onViewCreated so the view is fully in place.
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void onViewChanged(HasViews paramHasViews)
  {
    // Each lookup may yield null when the id is missing from the layout; only views actually found
    // get a click handler below.
    this.userIconLayout = ((RelativeLayout)paramHasViews.internalFindViewById(R.id.uercenter_usericon_rl));
    this.userIconView = ((ImageView)paramHasViews.internalFindViewById(R.id.usercenter_icon_iv));
    this.userNameView = ((TextView)paramHasViews.internalFindViewById(R.id.usercenter_name_tv));
    this.loginButton = ((ShadowButton)paramHasViews.internalFindViewById(R.id.uercenter_logintext_rl));
    this.aboutUsView = paramHasViews.internalFindViewById(R.id.about_us);
    this.checkUpdateItem = ((ListContentItemText)paramHasViews.internalFindViewById(R.id.setting_check_update));
    this.subscribeItem = ((ListContentItemText)paramHasViews.internalFindViewById(R.id.usercenter_subscribe_list_rl));
    this.collectionItem = ((ListContentItemText)paramHasViews.internalFindViewById(R.id.usercenter_collection_list_rl));
    // These views need only a click handler, so they stay local instead of being kept as fields.
    final View policiesView = paramHasViews.internalFindViewById(R.id.policies);
    View systemSettingView = paramHasViews.internalFindViewById(R.id.system_setting);
    final View userInfoView = paramHasViews.internalFindViewById(R.id.usercenter_userinfo_rl);
    final View historyView = paramHasViews.internalFindViewById(R.id.usercenter_history_list_rl);
    final View readInterestView = paramHasViews.internalFindViewById(R.id.usercenter_read_interest);
    final View contactWxView = paramHasViews.internalFindViewById(R.id.contact_wx);
    final View contactWeiboView = paramHasViews.internalFindViewById(R.id.contact_weibo);
    final View officialWebsiteView = paramHasViews.internalFindViewById(R.id.official_website);
    final View shareView = paramHasViews.internalFindViewById(R.id.setting_share);
    final View feedbackView = paramHasViews.internalFindViewById(R.id.setting_feedback);
    // Policies and system settings share onSettingClick and receive the clicked view, so the
    // parent tells them apart by that view.
    if (policiesView != null)
      policiesView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          PersonalSettingFragment_.this.onSettingClick(paramView);
        }
      });
    if (systemSettingView != null)
      systemSettingView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          PersonalSettingFragment_.this.onSettingClick(paramView);
        }
      });
    // Login, user info, history, collection, interest and subscribe each map to their own parent
    // handler with no view argument.
    if (this.loginButton != null)
      this.loginButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          PersonalSettingFragment_.this.onLoginClick();
        }
      });
    if (userInfoView != null)
      userInfoView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          PersonalSettingFragment_.this.onSettingItemClick();
        }
      });
    if (historyView != null)
      historyView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          PersonalSettingFragment_.this.onHistoryClick();
        }
      });
    if (this.collectionItem != null)
      this.collectionItem.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          PersonalSettingFragment_.this.onCollectionClick();
        }
      });
    if (readInterestView != null)
      readInterestView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          PersonalSettingFragment_.this.onInterestClick();
        }
      });
    if (this.subscribeItem != null)
      this.subscribeItem.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          PersonalSettingFragment_.this.onSubscribeClick();
        }
      });
    if (this.checkUpdateItem != null)
      this.checkUpdateItem.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          PersonalSettingFragment_.this.onCheckUpdateClick();
        }
      });
    if (contactWxView != null)
      contactWxView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          PersonalSettingFragment_.this.onWechatContactClick();
        }
      });
    if (contactWeiboView != null)
      contactWeiboView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          PersonalSettingFragment_.this.onWeiboContactClick();
        }
      });
    if (officialWebsiteView != null)
      officialWebsiteView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          PersonalSettingFragment_.this.onWebsiteClick();
        }
      });
    if (shareView != null)
      shareView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          PersonalSettingFragment_.this.onShareClick();
        }
      });
    if (feedbackView != null)
      feedbackView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          PersonalSettingFragment_.this.onFeedbackClick();
        }
      });
    // Runs after every field and handler is bound, so initView can use them; the override below
    // still skips it when no activity is attached.
    initView();
  }

  /**
   * This and the other direct overrides guard with getActivity() so that a click or call arriving
   * after the fragment has detached does nothing.
   */
  @Override
  void onSettingClick(View paramView)
  {
    if (getActivity() != null)
      super.onSettingClick(paramView);
  }

  @Override
  void initView()
  {
    if (getActivity() != null)
      super.initView();
  }

  @Override
  void onLoginClick()
  {
    if (getActivity() != null)
      super.onLoginClick();
  }

  @Override
  void onHistoryClick()
  {
    if (getActivity() != null)
      super.onHistoryClick();
  }

  @Override
  void onCollectionClick()
  {
    if (getActivity() != null)
      super.onCollectionClick();
  }

  @Override
  void onInterestClick()
  {
    if (getActivity() != null)
      super.onInterestClick();
  }

  @Override
  void onSubscribeClick()
  {
    if (getActivity() != null)
      super.onSubscribeClick();
  }

  @Override
  void getUserInfo()
  {
    // Runs the parent's getUserInfo off the main thread under the shared task id
    // "task_id_PersonalSettingFragment", with no delay and an empty serial so it is not queued
    // behind other tasks.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("task_id_PersonalSettingFragment", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          // Checked when the task actually runs, not when it was queued, since the fragment may
          // have detached in between.
          if (PersonalSettingFragment_.this.getActivity() != null)
            PersonalSettingFragment_.super.getUserInfo();
          return;
        }
        catch (Throwable localThrowable)
        {
          // Failures go to the thread's default uncaught handler, so a background error is
          // reported as it would be from any other thread.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
        }
      }
    });
  }

  @Override
  void updateLoginView()
  {
    // Posts the parent's updateLoginView to the main thread with no delay; it is dropped when the
    // view has been destroyed by then.
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        if (!PersonalSettingFragment_.this.viewDestroyed_)
          PersonalSettingFragment_.super.updateLoginView();
      }
    }
    , 0L);
  }

  @Override
  void refreshAvatar()
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        if (!PersonalSettingFragment_.this.viewDestroyed_)
          PersonalSettingFragment_.super.refreshAvatar();
      }
    }
    , 0L);
  }

  @Override
  void onShareClick()
  {
    if (getActivity() != null)
      super.onShareClick();
  }

  @Override
  void onFeedbackClick()
  {
    if (getActivity() != null)
      super.onFeedbackClick();
  }

  @Override
  void showContactDialog(int paramInt)
  {
    if (getActivity() != null)
      super.showContactDialog(paramInt);
  }

  @Override
  public void showLoadingDialog(String paramString, boolean paramBoolean)
  {
    if (getActivity() != null)
      super.showLoadingDialog(paramString, paramBoolean);
  }

  @Override
  void loadUserStats()
  {
    // The "task_network_serial" serial makes this run one after another with any other task queued
    // on that serial instead of in parallel with them.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("task_id_PersonalSettingFragment", 0L, "task_network_serial")
    {
      @Override
      public void execute()
      {
        try
        {
          if (PersonalSettingFragment_.this.getActivity() != null)
            PersonalSettingFragment_.super.loadUserStats();
        }
        catch (Throwable localThrowable)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
        }
      }
    });
  }

  @Override
  void showUserStats(final UserCounts paramUserCounts)
  {
    // paramUserCounts is final so the runnable can carry it to the main thread, where the parent's
    // showUserStats runs only while the view exists.
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        if (!PersonalSettingFragment_.this.viewDestroyed_)
          PersonalSettingFragment_.super.showUserStats(paramUserCounts);
      }
    }
    , 0L);
  }

  @Override
  void refreshUserStats()
  {
    // Same dispatch as getUserInfo: background, shared task id, empty serial, with errors passed
    // to the default handler.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("task_id_PersonalSettingFragment", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          if (PersonalSettingFragment_.this.getActivity() != null)
            PersonalSettingFragment_.super.refreshUserStats();
        }
        catch (Throwable localThrowable)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
        }
      }
    });
  }

  /**
   * Produces this subclass while exposing it as PersonalSettingFragment, so callers never name the
   * subclass directly.
   */
  public static class Builder extends FragmentBuilder<PersonalSettingFragment_.Builder, PersonalSettingFragment>
  {
    @Override
    public PersonalSettingFragment build()
    {
      return createFragment();
    }

    public PersonalSettingFragment createFragment()
    {
      PersonalSettingFragment_ localPersonalSettingFragment_ = new PersonalSettingFragment_();
      // Copies the arguments collected by the builder onto the new fragment before it is returned.
      localPersonalSettingFragment_.setArguments(this.args);
      return localPersonalSettingFragment_;
    }
  }
}
