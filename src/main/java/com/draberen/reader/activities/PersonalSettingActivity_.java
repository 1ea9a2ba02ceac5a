package com.draberen.reader.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draberen.reader.R;
import com.draberen.reader.data.CacheStore;
import com.draberen.reader.data.UserDataStore;
import com.draberen.reader.models.UserInfo;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of PersonalSettingActivity that binds views and click listeners after the layout is
 * set, runs UI updates on the main thread and runs loads on a background executor.
 */
public final class PersonalSettingActivity_
    extends PersonalSettingActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so tasks posted from any thread run on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    // Entry points that let the posted tasks run the superclass implementations.
    static void callSuperRefreshUser(PersonalSettingActivity_ activity) {
        activity.superRefreshUser();
    }

    static void callSuperShowUserIcon(PersonalSettingActivity_ activity, Bitmap bitmap) {
        activity.superShowUserIcon(bitmap);
    }

    static void callSuperShowUserInfo(PersonalSettingActivity_ activity, UserInfo userInfo) {
        activity.superShowUserInfo(userInfo);
    }

    static void callSuperSetCacheSize(PersonalSettingActivity_ activity, String size) {
        activity.superSetCacheSize(size);
    }

    static void callSuperRefreshSubscribeCount(PersonalSettingActivity_ activity) {
        activity.superRefreshSubscribeCount();
    }

    static void callSuperLogoutInBackground(PersonalSettingActivity_ activity, String statWeixinLogin) {
        activity.superLogoutInBackground(statWeixinLogin);
    }

    static void callSuperUpdateCacheView(PersonalSettingActivity_ activity) {
        activity.superUpdateCacheView();
    }

    static void callSuperLoadUserInfo(PersonalSettingActivity_ activity) {
        activity.superLoadUserInfo();
    }

    static void callSuperLoadSubscriptions(PersonalSettingActivity_ activity) {
        activity.superLoadSubscriptions();
    }

    static void callSuperGetUserInfo(PersonalSettingActivity_ activity) {
        activity.superGetUserInfo();
    }

    static void callSuperLoadCollections(PersonalSettingActivity_ activity) {
        activity.superLoadCollections();
    }

    static void callSuperLoadHistory(PersonalSettingActivity_ activity) {
        activity.superLoadHistory();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Install this activity's notifier while init_ and super.onCreate run, so the registration
        // in init_ lands on it. Restore the previous one afterwards so other instances are
        // unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the stores are already set if the superclass's onCreate
        // uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier swap; the setContentView override below fires onViewChanged on
        // this activity's own notifier.
        setContentView(R.layout.settings_activity);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current; onCreate makes that
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDataStore = UserDataStore.getInstance(this);
        cacheStore = CacheStore.getInstance(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change rebinds all view fields and listeners and calls initViews again,
        // not just the first one.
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before API level 5 the framework does not route the back key to onBackPressed, so it is
        // done here for a first press only (repeat count 0). The key is still passed to super
        // afterwards.
        if (SdkVersionHelper.getSdkInt()< 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout leaves its field null, and the matching listener below is
        // skipped.
        loginTextRl = ((RelativeLayout) hasViews.findViewById(R.id.uercenter_logintext_rl));
        collectionCountView = ((TextView) hasViews.findViewById(R.id.usercenter_collection_count));
        titlebarRightBtn = ((TextView) hasViews.findViewById(R.id.titlebar_right_btn));
        improvePlanLayout = ((LinearLayout) hasViews.findViewById(R.id.setting_ueimprove_plan));
        titleView = ((TextView) hasViews.findViewById(R.id.titlebar_title_tv));
        userNameView = ((TextView) hasViews.findViewById(R.id.usercenter_name_tv));
        cacheLayout = ((LinearLayout) hasViews.findViewById(R.id.setting_clear_cache));
        subscribeCountView = ((TextView) hasViews.findViewById(R.id.usercenter_subscribe_count));
        userIconLayout = ((RelativeLayout) hasViews.findViewById(R.id.uercenter_usericon_rl));
        logoutButton = ((Button) hasViews.findViewById(R.id.usercenter_logout_btn));
        backButton = ((TextView) hasViews.findViewById(R.id.titlebar_back_btn));
        versionView = ((TextView) hasViews.findViewById(R.id.settings_current_version));
        avatarView = ((ImageView) hasViews.findViewById(R.id.usercenter_icon_iv));
        moreProductLayout = ((RelativeLayout) hasViews.findViewById(R.id.setting_more_product));
        cacheSizeView = ((TextView) hasViews.findViewById(R.id.settings_cache_size));
        fontSizeView = ((TextView) hasViews.findViewById(R.id.current_font_size));
        privateListLayout = ((RelativeLayout) hasViews.findViewById(R.id.usercenter_private_list_rl));
        if (logoutButton!= null) {
            logoutButton.setOnClickListener(new LogoutClickListener(this));
        }
        {
            View view = hasViews.findViewById(R.id.setting_check_update);
            if (view!= null) {
                view.setOnClickListener(new CheckUpdateClickListener(this));
            }
        }
        if (loginTextRl!= null) {
            loginTextRl.setOnClickListener(new LoginClickListener(this));
        }
        {
            View view = hasViews.findViewById(R.id.contact_weibo);
            if (view!= null) {
                view.setOnClickListener(new WeiboClickListener(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.usercenter_history_list_rl);
            if (view!= null) {
                view.setOnClickListener(new HistoryClickListener(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.contact_wx);
            if (view!= null) {
                view.setOnClickListener(new WeixinClickListener(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.official_email);
            if (view!= null) {
                view.setOnClickListener(new EmailClickListener(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.setting_share);
            if (view!= null) {
                view.setOnClickListener(new ShareClickListener(this));
            }
        }
        if (cacheLayout!= null) {
            cacheLayout.setOnClickListener(new ClearCacheClickListener(this));
        }
        {
            View view = hasViews.findViewById(R.id.usercenter_collection_list_rl);
            if (view!= null) {
                view.setOnClickListener(new CollectionClickListener(this));
            }
        }
        if (backButton!= null) {
            backButton.setOnClickListener(new BackClickListener(this));
        }
        if (improvePlanLayout!= null) {
            improvePlanLayout.setOnClickListener(new ImprovePlanClickListener(this));
        }
        {
            View view = hasViews.findViewById(R.id.usercenter_icon);
            if (view!= null) {
                view.setOnClickListener(new UserIconClickListener(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.usercenter_subscribe_list_rl);
            if (view!= null) {
                view.setOnClickListener(new SubscribeClickListener(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.setting_font_size);
            if (view!= null) {
                view.setOnClickListener(new FontSizeClickListener(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.official_website);
            if (view!= null) {
                view.setOnClickListener(new WebsiteClickListener(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.setting_feedback);
            if (view!= null) {
                view.setOnClickListener(new FeedbackClickListener(this));
            }
        }
        // Called last, so initViews sees every field bound and every listener attached.
        initViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is forwarded to handleActivityResult; other codes get just the
        // superclass handling.
        switch (requestCode) {
            case 1:
                handleActivityResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    public void refreshUser() {
        // Always posted, even when called on the main thread, so the refresh runs after the caller
        // returns rather than inline.
        handler_.post(new RefreshUserTask(this));
    }

    @Override
    public void refreshSubscribeCount() {
        handler_.post(new RefreshSubscribeTask(this));
    }

    @Override
    public void showUserInfo(UserInfo userInfo) {
        handler_.post(new ShowUserInfoTask(this, userInfo));
    }

    @Override
    public void showUserIcon(Bitmap b) {
        handler_.post(new ShowUserIconTask(this, b));
    }

    @Override
    public void updateCacheView() {
        handler_.post(new RefreshCacheViewTask(this));
    }

    @Override
    public void setCacheSize(String t) {
        handler_.post(new ShowCacheSizeTask(this, t));
    }

    @Override
    public void loadUserInfo() {
        // Returns at once; the load runs on a BackgroundExecutor thread, so callers must not
        // expect its results on return.
        BackgroundExecutor.execute(new LoadUserInfoTask(this, "", 0, ""));
    }

    @Override
    public void loadSubscriptions() {
        BackgroundExecutor.execute(new LoadSubscriptionsTask(this, "", 0, ""));
    }

    @Override
    public void getUserInfo() {
        BackgroundExecutor.execute(new LoadUserDataTask(this, "", 0, ""));
    }

    @Override
    public void loadCollections() {
        BackgroundExecutor.execute(new LoadCollectionsTask(this, "", 0, ""));
    }

    @Override
    public void logoutInBackground(final String statWeixinLogin) {
        // statWeixinLogin is passed unchanged to the background task and from there to the
        // superclass logout.
        BackgroundExecutor.execute(new LogoutTask(this, "", 0, "", statWeixinLogin));
    }

    @Override
    public void loadHistory() {
        BackgroundExecutor.execute(new LoadHistoryTask(this, "", 0, ""));
    }

    /**
     * These wrappers let the posted and background tasks run the superclass bodies. Calling the
     * overrides instead would post or execute another task each time, never reaching the real
     * work.
     */
    private void superRefreshUser() {
        super.refreshUser();
    }

    private void superShowUserIcon(Bitmap bitmap) {
        super.showUserIcon(bitmap);
    }

    private void superShowUserInfo(UserInfo userInfo) {
        super.showUserInfo(userInfo);
    }

    private void superSetCacheSize(String size) {
        super.setCacheSize(size);
    }

    private void superRefreshSubscribeCount() {
        super.refreshSubscribeCount();
    }

    private void superLogoutInBackground(String statWeixinLogin) {
        super.logoutInBackground(statWeixinLogin);
    }

    private void superUpdateCacheView() {
        super.updateCacheView();
    }

    private void superLoadUserInfo() {
        super.loadUserInfo();
    }

    private void superLoadSubscriptions() {
        super.loadSubscriptions();
    }

    private void superGetUserInfo() {
        super.getUserInfo();
    }

    private void superLoadCollections() {
        super.loadCollections();
    }

    private void superLoadHistory() {
        super.loadHistory();
    }

}
