/*
 * Base activity for presenter-driven screens that adds app-wide bookkeeping to each lifecycle
 * step. Night-mode resources and the translucent status bar are set up before super.onCreate runs.
 * After that come the screen session, the recorder key, an exit-broadcast receiver and the
 * registry listeners. Start and stop update static counters in HookRegistry, so the app reports
 * foreground when the started count goes from 0 to 1 and background when it goes from 1 to 0.
 * Resume, pause, stop and destroy are forwarded to registered LifeCycleMonitor listeners, while
 * pause and resume end and restart the screen session.
 */
package com.bytedance.article.baseapp.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.bytedance.article.common.launch.AppLaunchTimer;
import com.bytedance.common.utility.collection.ObserverContainer;
import com.bytedance.frameworks.app.activity.AbsMvpActivity;
import com.bytedance.frameworks.base.mvp.MvpPresenter;
import com.bytedance.frameworks.core.screen.ScreenConfig;
import com.bytedance.frameworks.core.screen.ScreenSession;
import com.bytedance.router.RouterIntent;
import com.ss.android.common.R;
import com.ss.android.common.app.ActivityRegistry;
import com.ss.android.common.app.HookRegistry;
import com.ss.android.common.app.LifeCycleInvoker;
import com.ss.android.common.app.LifeCycleMonitor;
import com.ss.android.common.app.permission.PermissionDispatcher;
import com.ss.android.common.session.SessionTracker;
import com.ss.android.common.util.NightModeResources;
import com.ss.android.common.util.StatusBarCompat;
import com.ss.android.newmedia.app.NewMediaTracker;
import com.ss.android.newmedia.activity.ActivityTransitions;
import com.ss.android.night.NightModeManager;

import java.util.List;
import java.util.Map;

/**
 * Subclasses turn on screen monitoring by returning a non-empty name from getScreenName. They can
 * turn off session tracking or the init hook through the two overridable boolean methods.
 */
public abstract class SSMvpActivity<P extends MvpPresenter> extends AbsMvpActivity<P>
        implements ActivityRegistry.ActivityListener, LifeCycleInvoker, NightModeManager.NightModeObserver {
    private BroadcastReceiver exitReceiver;
    /**
     * Makes sure each instance adds to HookRegistry.launchCount only once, on its first onStart.
     */
    private boolean firstStart = true;
    private boolean contentWrapped;
    /**
     * Read from the intent in onCreate. When true, both the enter and the exit transition
     * overrides are skipped.
     */
    protected boolean delayOverrideTrans = false;
    protected boolean destroyed = false;
    protected boolean mResumed;
    private ScreenSession mScreen;
    /**
     * Set when onPause ends the screen session, so that onResume knows it must start the session
     * again.
     */
    private boolean mScreenEnded;
    /**
     * If a subclass gives this a nonzero value before onCreate, that value wins over the
     * "activity_trans_type" intent extra.
     */
    protected int activityTransType = 0;
    private StatusBarCompat immersedStatusBarHelper;
    private List<Object> pendingObjects;
    private String recorderKey;
    protected boolean stopped = false;
    /**
     * Listeners are notified in onResume, onPause, onStop and onDestroy, and are dropped after
     * onDestroy.
     */
    private ObserverContainer<LifeCycleMonitor> mLifeCycleListeners = new ObserverContainer<>();

    public SSMvpActivity() {
        mResumed = false;
    }

    public StatusBarCompat getImmersedStatusBarHelper() {
        return immersedStatusBarHelper;
    }

    protected StatusBarCompat.Builder getImmersedStatusBarConfig() {
        return new StatusBarCompat.Builder();
    }

    public View getFakeStatusBar() {
        return immersedStatusBarHelper != null ? immersedStatusBarHelper.getFakeStatusBar() : null;
    }

    /**
     * The platform intent is wrapped in a RouterIntent the first time it is read and stored back
     * with setIntent. Later calls get the same wrapped object instead of wrapping it again.
     */
    @Override
    public Intent getIntent() {
        Intent intent = super.getIntent();
        if (!RouterIntent.isWrapped(intent)) {
            intent = RouterIntent.wrap(intent);
            setIntent(intent);
        }
        return intent;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        if (immersedStatusBarHelper != null) {
            immersedStatusBarHelper.applyInsetsListener();
        }
        // This only acts when the action bar root sits in a FrameLayout and the content
        // FrameLayout holds exactly one child. That child is then moved into the action bar's
        // parent, and the android.R.id.content id moves with it, so later lookups by that id find
        // the outer frame. Any other layout is left alone.
        if (!contentWrapped) {
            View actionBar = findViewById(R.id.action_bar_root);
            if (actionBar != null) {
                Class<FrameLayout> clazz = FrameLayout.class;
                ViewParent viewParent = actionBar.getParent();
                if (clazz.isInstance(viewParent)) {
                    clazz = FrameLayout.class;
                    View content = findViewById(android.R.id.content);
                    if (clazz.isInstance(content)) {
                        FrameLayout contentView = (FrameLayout) content;
                        if (contentView.getChildCount() == 1) {
                            View realContentView = contentView.getChildAt(0);
                            contentView.removeAllViews();
                            FrameLayout wrapperView = (FrameLayout) viewParent;
                            wrapperView.addView(realContentView);
                            // The old frame gives up its id before the wrapper takes it, so only
                            // one view ever carries android.R.id.content.
                            contentView.setId(View.NO_ID);
                            wrapperView.setId(android.R.id.content);
                        }
                    }
                }
            }
        }
    }

    @Override
    public String getRecorderKey() {
        return recorderKey;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These steps run before super.onCreate, so night-mode resources and the status bar flags
        // are in place before the superclass does its own creation work.
        NightModeResources.cacheResources(this);
        NightModeResources.applyNightMode(this, NightModeResources.isNightMode(getResources().getConfiguration()));
        immersedStatusBarHelper = new StatusBarCompat(this, getImmersedStatusBarConfig());
        immersedStatusBarHelper.applyTranslucentFlags();
        super.onCreate(savedInstanceState);

        // A recorded application end time is used only once. If more than 3000 ms have passed
        // since it, the launch start time is zeroed: for example, end 10000 and now 14000 gives a
        // gap of 4000, so the start time is reset. The end time is cleared in either case, and a
        // zero start time stops onResume from firing the start monitor hook.
        if (AppLaunchTimer.getApplicationEndTime() > 0) {
            if (System.currentTimeMillis() - AppLaunchTimer.getApplicationEndTime() > 3000) {
                // 超过3s
                AppLaunchTimer.setAppStartTime(0);
            }
            AppLaunchTimer.setApplicationEndTime(0);
        }

        // Errors while building or starting the screen session are printed and swallowed, so they
        // cannot abort creation. No session is made when buildScreenRecord returns null.
        try {
            ScreenConfig.Builder screenBuilder = buildScreenRecord();
            ScreenConfig screenRecord = null;
            if (screenBuilder != null) {
                screenRecord = screenBuilder.build();
            }
            if (screenRecord != null) {
                mScreen = new ScreenSession(screenRecord);
                mScreen.start(getEnterEventContext());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // A recreated instance keeps the key it saved earlier. A new key is created only for a
        // fresh instance.
        if (savedInstanceState != null && savedInstanceState.containsKey("abs_Activity_Key")) {
            recorderKey = savedInstanceState.getString("abs_Activity_Key");
        } else {
            recorderKey = ActivityRegistry.createRecorderKey(this);
        }
        NightModeManager.registerObserver(this);
        HookRegistry.InitHook initHook = HookRegistry.getInitHook();
        if (initHook != null && shouldRunInitHook()) {
            initHook.onInit(this);
        }
        // Any activity built on this class finishes itself when the local exit broadcast arrives.
        // The isFinishing check avoids calling finish a second time.
        exitReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // is the activity finishing...
                // we do not want to finish again.
                if (!isFinishing()) {
                    finish();
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(exitReceiver, new IntentFilter("com.ss.android.common.app.action.exit_app"));
        ActivityRegistry.registerListener(this);

        delayOverrideTrans = getIntent().getBooleanExtra("delay_override_activity_trans", false);
        if (activityTransType == 0) {
            activityTransType = getIntent().getIntExtra("activity_trans_type", 0);
        }
        if (!delayOverrideTrans) {
            ActivityTransitions.overrideEnterTransition(this, activityTransType);
        }
    }

    @SuppressWarnings("ResourceType")
    @Override
    public void finish() {
        // The exit transition is set after super.finish so that it applies to this finish.
        super.finish();
        if (!delayOverrideTrans) {
            ActivityTransitions.overrideExitTransition(this, activityTransType);
        }
    }

    /**
     * 供继承的类覆写，用于监控使用；返回null时不监控
     */
    protected ScreenConfig.Builder buildScreenRecord() {
        // A builder is returned only for a non-empty name. The default null from getScreenName
        // therefore means no session is created.
        String name = getScreenName();
        if (name != null && name.length() > 0) {
            return new ScreenConfig.Builder().setName(name);
        }
        return null;
    }

    public ScreenSession getUIScreen() {
        return mScreen;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key stored here is read back by onCreate and onRestoreInstanceState.
        if (outState != null) {
            outState.putString("abs_Activity_Key", recorderKey);
            outState.putBoolean("WORKAROUND_FOR_BUG_19917_KEY", true);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey("abs_Activity_Key")) {
            recorderKey = savedInstanceState.getString("abs_Activity_Key");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
        // The session started in onCreate is not started again on the first resume. Only a resume
        // that follows a pause, which ended the session, restarts it with a fresh enter context.
        if (mScreen != null && mScreenEnded) {
            mScreenEnded = false;
            mScreen.start(getEnterEventContext());
        }
        if (shouldTrackSession()) {
            SessionTracker.onResume(this);
        }

        HookRegistry.AppStartMonitorHook startMonitor = HookRegistry.getAppStartMonitorHook();
        // The hook fires only while a launch start time is still set. onCreate zeroes that time
        // when too long has passed since the application ended.
        if (startMonitor != null && AppLaunchTimer.getAppStartTime() > 0) {
            startMonitor.onAppStart();
        }
        HookRegistry.ActivityHook hook = HookRegistry.getActivityHook();
        if (hook != null) {
            hook.onActivityResumed(this);
        }
        if (!mLifeCycleListeners.isEmpty()) {
            for (LifeCycleMonitor listener : mLifeCycleListeners) {
                if (listener != null) {
                    listener.onResume();
                }
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
        // activeCount is shared by every instance of this class. Moving from 0 to 1 tells the
        // background hook false, meaning the app is in the foreground.
        if (HookRegistry.activeCount == 0) {
            HookRegistry.AppBackgroundHook bgHook = HookRegistry.getAppBackgroundHook();
            if (bgHook != null) {
                bgHook.onBackgroundChanged(false);
            }
        }
        HookRegistry.activeCount++;
        if (firstStart) {
            firstStart = false;
            HookRegistry.launchCount++;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
        // When the count drops back to 0, the app is reported as in background. For example: A
        // starts (1), B starts (2), A stops (1, no report), B stops (0, background reported).
        // Stopping while finishing also takes back this instance's launch count.
        HookRegistry.activeCount--;
        if (isFinishing()) {
            HookRegistry.launchCount--;
        }
        if (HookRegistry.activeCount == 0) {
            HookRegistry.AppBackgroundHook bgHook = HookRegistry.getAppBackgroundHook();
            if (bgHook != null) {
                bgHook.onBackgroundChanged(true);
            }
        }
        mResumed = false;
        if (!mLifeCycleListeners.isEmpty()) {
            for (LifeCycleMonitor listener : mLifeCycleListeners) {
                if (listener != null) {
                    listener.onStop();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mResumed = false;
        if (shouldTrackSession()) {
            SessionTracker.onPause(this);
        }
        HookRegistry.ActivityHook hook = HookRegistry.getActivityHook();
        if (hook != null) {
            hook.onActivityPaused(this);
        }
        if (!mLifeCycleListeners.isEmpty()) {
            for (LifeCycleMonitor listener : mLifeCycleListeners) {
                if (listener != null) {
                    listener.onPause();
                }
            }
        }

        // Because the session ends on every pause, onResume can start it again and the time spent
        // away is left out.
        if (mScreen != null) {
            mScreen.end(this.getLeaveEventContext());
            mScreenEnded = true;
        }
    }

    @Override
    protected void onDestroy() {
        // The exit receiver is unregistered before any other teardown, so an exit broadcast can no
        // longer reach this instance while it is being destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(exitReceiver);
        super.onDestroy();
        NewMediaTracker.onActivityDestroy(this);
        NightModeManager.unregisterObserver(this);
        destroyed = true;
        // Each listener gets onDestroy once, then the whole set is cleared.
        if (!mLifeCycleListeners.isEmpty()) {
            for (LifeCycleMonitor listener : mLifeCycleListeners) {
                if (listener != null) {
                    listener.onDestroy();
                }
            }
            mLifeCycleListeners.clear();
        }
        if (pendingObjects != null) pendingObjects.clear();
        ActivityRegistry.unregisterListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If a result hook returns true, it has consumed the result and the superclass never sees
        // it. With no hook, or a false return, the result is passed on as usual.
        HookRegistry.ActivityResultHook resultHook = HookRegistry.getActivityResultHook();
        if (resultHook == null || !resultHook.onActivityResult(this, requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean isDestroyed() {
        // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1). Older devices use the
        // flag set in onDestroy, and the same flag is the fallback if the platform call throws.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return destroyed;
        }

        try {
            boolean isDestroyed = super.isDestroyed();
            return isDestroyed;
        } catch (Throwable e) {
            return destroyed;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Bits 8 to 15 of the request code hold a group id, and only group 0 goes to the
        // PermissionDispatcher. For example, 0x0105 gives group 1 and is not dispatched, while
        // 0x0042 gives group 0 and is.
        int groupId = (requestCode >> 8) & 0x000000ff;
        if (groupId == 0) {
            PermissionDispatcher.getInstance().dispatchResult(this, permissions, grantResults);
        }
    }


    protected String getScreenName() {
        return null;
    }

    @SuppressWarnings("ResourceType")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // The menu key is consumed here for every action, so it never reaches the window to open
        // an options menu. All other keys follow the normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * 子类可覆盖此方法禁止session跟踪及上报
     */
    public boolean shouldTrackSession() {
        return true;
    }

    /**
     * 子类可覆盖此方法禁止对该Activity执行InitHook
     */
    protected boolean shouldRunInitHook() {
        return true;
    }

    /**
     * Both contexts default to null. They are handed to the screen session when it starts and when
     * it ends.
     */
    public Map<String, String> getEnterEventContext() {
        return null;
    }

    public Map<String, String> getLeaveEventContext() {
        return null;
    }
}
