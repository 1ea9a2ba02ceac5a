/*
 * Extends PersonalSettingActivity to bind its views, attach its click handlers and move its work
 * onto the right threads. onCreate makes this instance's notifier current, registers the activity
 * as a view-change listener and fills the service fields before the superclass runs. Later,
 * setContentView fires onViewChanged, which looks up the layout's views into the superclass
 * fields, attaches listeners and then calls initViews. UI-update methods are reposted to the main
 * looper, and data methods are handed to BackgroundExecutor. Both paths reach the superclass
 * bodies through the static callSuper helpers and the private super methods, so a background task
 * calling setCacheSize still has its update applied on the main thread.
 */
package com.draberen.reader.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draberen.reader.R;
import com.draberen.reader.api.ReaderApi;
import com.draberen.reader.models.UserCounts;
import com.draberen.reader.services.UserDataService;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Final subclass that serves as both the view holder (HasViews) and the listener told when the
 * content view changes.
 */
public final class PersonalSettingActivity_
    extends PersonalSettingActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance: listener registrations made during onCreate land here, and each
     * setContentView overload calls its notifyViewChanged, which runs onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so every UI-update override below returns at once and its
     * superclass body runs later in posting order, even when the caller is already on the main
     * thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    // Entry points that let the posted tasks run the superclass implementations.
    static void callSuperShowUserInfo(PersonalSettingActivity_ activity) {
        activity.superShowUserInfo();
    }

    static void callSuperUpdateAvatar(PersonalSettingActivity_ activity, Bitmap bitmap) {
        activity.superUpdateAvatar(bitmap);
    }

    static void callSuperShowCounts(PersonalSettingActivity_ activity, UserCounts userInfo) {
        activity.superShowCounts(userInfo);
    }

    static void callSuperSetCacheSize(PersonalSettingActivity_ activity, String size) {
        activity.superSetCacheSize(size);
    }

    static void callSuperShowFontSize(PersonalSettingActivity_ activity) {
        activity.superShowFontSize();
    }

    static void callSuperUpdateUserTicket(PersonalSettingActivity_ activity, String statWeixinLogin) {
        activity.superUpdateUserTicket(statWeixinLogin);
    }

    static void callSuperOnCacheCleared(PersonalSettingActivity_ activity) {
        activity.superOnCacheCleared();
    }

    static void callSuperLoadUserData(PersonalSettingActivity_ activity) {
        activity.superLoadUserData();
    }

    static void callSuperRefreshCounts(PersonalSettingActivity_ activity) {
        activity.superRefreshCounts();
    }

    static void callSuperGetUserInfo(PersonalSettingActivity_ activity) {
        activity.superGetUserInfo();
    }

    static void callSuperClearCacheInBackground(PersonalSettingActivity_ activity) {
        activity.superClearCacheInBackground();
    }

    static void callSuperLoadCacheSize(PersonalSettingActivity_ activity) {
        activity.superLoadCacheSize();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes onViewChangedNotifier_ the current notifier and returns the old
        // one, so the registration inside init_ is added to this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so userDataService and repository are already set and
        // the listener is registered when the superclass onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the notifier that was current before, so later registrations elsewhere do not
        // end up in this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate, so view binding, listener setup and initViews all happen
        // after the superclass onCreate has returned.
        setContentView(R.layout.settings_activity);
    }

    private void init_(Bundle savedInstanceState) {
        // Must run while onViewChangedNotifier_ is current (see onCreate); registering at any
        // other time would attach the listener to a different notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both services are fetched by getInstance with this activity as context and stored in
        // superclass fields.
        userDataService = UserDataService.getInstance(this);
        repository = ReaderApi.getInstance(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the superclass has installed the layout, so lookups in onViewChanged
        // find the new views; each overload does this, so every setContentView call binds the
        // views again.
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

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast. A view of the wrong type shows up as a ClassCastException at the
        // explicit casts in onViewChanged, not here.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the current layout has no view with that id; the field is
        // then null and the matching listener below is skipped.
        loginTextLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.uercenter_logintext_rl));
        collectionCountView = ((TextView) hasViews.internalFindViewById(R.id.usercenter_collection_count));
        rightButton = ((TextView) hasViews.internalFindViewById(R.id.titlebar_right_btn));
        improvePlanLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.setting_ueimprove_plan));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.titlebar_title_tv));
        userNameView = ((TextView) hasViews.internalFindViewById(R.id.usercenter_name_tv));
        clearCacheLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.setting_clear_cache));
        subscribeCountView = ((TextView) hasViews.internalFindViewById(R.id.usercenter_subscribe_count));
        userIconLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.uercenter_usericon_rl));
        logoutButton = ((Button) hasViews.internalFindViewById(R.id.usercenter_logout_btn));
        backButton = ((TextView) hasViews.internalFindViewById(R.id.titlebar_back_btn));
        currentVersionView = ((TextView) hasViews.internalFindViewById(R.id.settings_current_version));
        userIcon = ((ImageView) hasViews.internalFindViewById(R.id.usercenter_icon_iv));
        moreProductLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.setting_more_product));
        cacheSizeView = ((TextView) hasViews.internalFindViewById(R.id.settings_cache_size));
        currentFontSizeView = ((TextView) hasViews.internalFindViewById(R.id.current_font_size));
        privateListLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.usercenter_private_list_rl));
        // The null guard lets a layout without a logout button load without error; the button
        // simply has no handler.
        if (logoutButton!= null) {
            logoutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLogoutDialog();
                }
            });
        }
        {
            // Views not kept in fields are looked up in their own block only to attach a click
            // listener; the block keeps each local name separate.
            View view = hasViews.internalFindViewById(R.id.setting_skin);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showThemes();
                    }
                });
            }
        }
        if (loginTextLayout!= null) {
            loginTextLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openLogin();
                }
            });
        }
        {
            View view = hasViews.internalFindViewById(R.id.contact_weibo);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onContactWeiboClick();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.usercenter_history_rl);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openHistory();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.contact_wx);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onContactWxClick();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.contact_email);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendEmail();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.share_app);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shareApp();
                    }
                });
            }
        }
        // Tapping this row calls clearCache, which runs on the main thread; background work has to
        // go through clearCacheInBackground.
        if (clearCacheLayout!= null) {
            clearCacheLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearCache();
                }
            });
        }
        {
            View view = hasViews.internalFindViewById(R.id.usercenter_collect_rl);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openCollection();
                    }
                });
            }
        }
        if (backButton!= null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackClick();
                }
            });
        }
        if (improvePlanLayout!= null) {
            improvePlanLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openUserExperience();
                }
            });
        }
        if (userIconLayout!= null) {
            userIconLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onUserIconClick();
                }
            });
        }
        {
            View view = hasViews.internalFindViewById(R.id.usercenter_attention_rl);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openSubscriptions();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.current_font_set);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openFontSize();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.official_website);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openOfficialWebsite();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.setting_feedback);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openFeedback();
                    }
                });
            }
        }
        // Runs last, after every field is bound and every listener attached, so initViews sees the
        // views from the layout just set.
        initViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass handles the result first, whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is forwarded to onLoginResult; other codes get just the
        // superclass handling.
        switch (requestCode) {
            case 1:
                onLoginResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    public void showUserInfo() {
        // Deferred through handler_, so the superclass body runs on the main thread after this
        // method has returned.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                callSuperShowUserInfo(PersonalSettingActivity_.this);
            }
        });
    }

    @Override
    public void showFontSize() {
        // Same posting pattern: a call made from a background task still updates the font-size
        // view on the main thread.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                callSuperShowFontSize(PersonalSettingActivity_.this);
            }
        });
    }

    @Override
    public void showCounts(UserCounts userInfo) {
        // userInfo is captured by the Runnable and passed on unchanged when the post runs.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                callSuperShowCounts(PersonalSettingActivity_.this, userInfo);
            }
        });
    }

    @Override
    public void updateAvatar(Bitmap b) {
        // The Bitmap is handed to the superclass on the main thread; the caller should not change
        // it before the post runs, because the Runnable holds the same reference.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                callSuperUpdateAvatar(PersonalSettingActivity_.this, b);
            }
        });
    }

    @Override
    public void onCacheCleared() {
        // Posted, so a background clear can report completion and have the UI updated on the main
        // thread.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                callSuperOnCacheCleared(PersonalSettingActivity_.this);
            }
        });
    }

    @Override
    public void setCacheSize(String t) {
        // The size string goes unchanged to the superclass setCacheSize once the post runs.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                callSuperSetCacheSize(PersonalSettingActivity_.this, t);
            }
        });
    }

    @Override
    public void loadUserData() {
        // Runs the superclass loadUserData on a BackgroundExecutor thread with a zero delay, so
        // this call returns before the data is loaded.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                // Any Throwable is passed to the default uncaught exception handler with the
                // worker thread, so failures are reported the same way as other uncaught errors
                // instead of stopping inside the executor.
                try {
                    callSuperLoadUserData(PersonalSettingActivity_.this);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void refreshCounts() {
        // Runs the superclass refreshCounts off the main thread; its results can reach the UI
        // through showCounts, which posts back to the main looper.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    callSuperRefreshCounts(PersonalSettingActivity_.this);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getUserInfo() {
        // Runs the superclass getUserInfo in the background; the caller gets no result and must
        // not expect fields to be filled when this returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    callSuperGetUserInfo(PersonalSettingActivity_.this);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void clearCacheInBackground() {
        // Background wrapper for the superclass clearCacheInBackground, which can report
        // completion through onCacheCleared; that override posts to the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    callSuperClearCacheInBackground(PersonalSettingActivity_.this);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void updateUserTicket(final String statWeixinLogin) {
        // The ticket update runs on an executor thread; errors go to the default uncaught
        // exception handler like the other background tasks.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    callSuperUpdateUserTicket(PersonalSettingActivity_.this, statWeixinLogin);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void loadCacheSize() {
        // Measures the cache in the background; the value can be shown through setCacheSize, which
        // switches back to the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    callSuperLoadCacheSize(PersonalSettingActivity_.this);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The private super methods call the superclass bodies directly. Calling the overridden method
     * here instead would post or schedule again and never reach the real work.
     */
    private void superShowUserInfo() {
        super.showUserInfo();
    }

    /**
     * Reached only from callSuperUpdateAvatar, which the posted Runnable runs on the main thread.
     */
    private void superUpdateAvatar(Bitmap bitmap) {
        super.updateAvatar(bitmap);
    }

    /**
     * Reached only from callSuperShowCounts, inside a main-thread Runnable.
     */
    private void superShowCounts(UserCounts userInfo) {
        super.showCounts(userInfo);
    }

    /**
     * Reached only from callSuperSetCacheSize on the main thread.
     */
    private void superSetCacheSize(String size) {
        super.setCacheSize(size);
    }

    /**
     * Reached only from callSuperShowFontSize on the main thread.
     */
    private void superShowFontSize() {
        super.showFontSize();
    }

    /**
     * Reached only from callSuperUpdateUserTicket, which runs on a background executor thread.
     */
    private void superUpdateUserTicket(String statWeixinLogin) {
        super.updateUserTicket(statWeixinLogin);
    }

    /**
     * Reached only from callSuperOnCacheCleared on the main thread.
     */
    private void superOnCacheCleared() {
        super.onCacheCleared();
    }

    /**
     * Runs on the executor thread that called callSuperLoadUserData, not on the main thread.
     */
    private void superLoadUserData() {
        super.loadUserData();
    }

    /**
     * Runs on the background thread that called callSuperRefreshCounts.
     */
    private void superRefreshCounts() {
        super.refreshCounts();
    }

    /**
     * Runs on the background thread that called callSuperGetUserInfo.
     */
    private void superGetUserInfo() {
        super.getUserInfo();
    }

    /**
     * Runs on the background thread that called callSuperClearCacheInBackground.
     */
    private void superClearCacheInBackground() {
        super.clearCacheInBackground();
    }

    /**
     * Runs on the background thread that called callSuperLoadCacheSize.
     */
    private void superLoadCacheSize() {
        super.loadCacheSize();
    }

}
