/*
 * Base activity that wraps each content view, first in an optional subclass wrapper and then in a
 * fake status bar, and moves that content into the decor frame once layout is set. It also
 * connects the activity to shared app services. onCreate sets up night-mode resources, the
 * immersive status bar helper, a screen session, a recorder key, an exit broadcast receiver and
 * the registry listener, and onDestroy removes the receiver, observer and listeners again. The
 * lifecycle callbacks update the resumed, stopped and destroyed flags, the shared HookRegistry
 * counters, the optional hooks and the registered lifecycle listeners. A screen session runs only
 * while the activity is in the foreground: onPause ends it and onResume recreates it.
 */
package com.ss.android.common.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bytedance.article.common.launch.AppLaunchTimer;
import com.bytedance.article.common.screen.ScreenBridgeManager;
import com.bytedance.common.utility.collection.ObserverContainer;
import com.bytedance.frameworks.core.screen.ScreenConfig;
import com.bytedance.frameworks.core.screen.ScreenSession;
import com.bytedance.router.RouterIntent;
import com.ss.android.common.R;
import com.ss.android.common.app.permission.PermissionDispatcher;
import com.ss.android.common.util.NightModeResources;
import com.ss.android.common.util.ScreenUtils;
import com.ss.android.common.util.StatusBarCompat;
import com.ss.android.newmedia.app.NewMediaTracker;
import com.ss.android.night.NightModeManager;

import java.util.List;
import java.util.Map;

public abstract class AbsActivity extends AppCompatActivity implements ActivityRegistry.ActivityListener,
        RecorderHost, LifeCycleInvoker, NightModeManager.NightModeObserver {
    /**
     * Non-null only while a session runs; onPause and setScreenVisiable(false) end it and set it
     * to null so that ensureScreenSession can start a new one.
     */
    protected ScreenSession screenSession;
    private List<Object> trackedObjects;

    /**
     * 标出自带custom title的activity, 此时onContentChanged()不再移动内容视图.
     * @see #onContentChanged()
     */

    private boolean hasCustomTitle;

    /**
     * Must be called before the content view is set, because setContentView triggers
     * onContentChanged, which reads this flag.
     */
    protected void markCustomTitle() {
        hasCustomTitle = true;
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Not through setContentView(View): an AndroidAnnotations subclass overrides both and binds
        // its views on each, so that path would bind them twice, the first time too early.
        super.setContentView(wrap(getLayoutInflater().inflate(layoutResID, null)));
    }

    @Override
    public void setContentView(View view) {
        // Uses the same wrap as the layout-id overload, so both paths build the same hierarchy.
        super.setContentView(wrap(view));
    }

    private View wrap(View view) {
        // Order matters: the subclass wrapper from wrapContentView is applied first, so the fake
        // status bar sits above that wrapper rather than inside it.
        view = wrapWithStatusBar(wrapContentView(view));
        // An id is assigned only when the outermost view has none, so an id set in the layout or
        // by a subclass is kept.
        if (view != null && view.getId() == View.NO_ID) {
            view.setId(R.id.content_view_wrapper);
        }
        return view;
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Same steps as wrap(View), written inline; the caller's params go to the outermost
        // wrapper, not to the original view.
        view = wrapWithStatusBar(wrapContentView(view));
        if (view != null && view.getId() == View.NO_ID) {
            view.setId(R.id.content_view_wrapper);
        }
        super.setContentView(view, params);
    }

    /**
     * Subclasses can put their own container around the content here; the default returns the
     * content unchanged.
     */
    protected View wrapContentView(View content) {
        return content;
    }

    protected View wrapWithStatusBar(View content) {
        // Null when the status bar helper failed to be created or has no fake bar; the content is
        // then returned as is.
        View fakeStatusBar = getFakeStatusBar();
        if (fakeStatusBar != null) {
            LinearLayout wrapper = new LinearLayout(this);
            wrapper.setOrientation(LinearLayout.VERTICAL);
            // The fake bar is exactly one status-bar height tall, and the content fills the rest
            // of the vertical layout.
            wrapper.addView(fakeStatusBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(this)));
            wrapper.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            return wrapper;
        }
        return content;
    }


    /**
     * 没有custom title时，将内容视图移到action_bar_root的父布局中，并让其成为android.R.id.content.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();

        // This runs before the custom-title check, so the insets listener is applied even when the
        // activity keeps its own layout.
        if (immersedStatusBarHelper != null) {
            immersedStatusBarHelper.applyInsetsListener();
        }

        if (hasCustomTitle) {
            return;
        }

        // The move needs action_bar_root inside a FrameLayout and a FrameLayout
        // android.R.id.content that holds exactly one child; any other shape leaves the hierarchy
        // untouched.
        View actionBarRoot = findViewById(R.id.action_bar_root);
        if (actionBarRoot == null) {
            return;
        }
        ViewParent decorView = actionBarRoot.getParent();
        if (!FrameLayout.class.isInstance(decorView)) {
            return;
        }

        View androidContentView = findViewById(android.R.id.content);
        if (!FrameLayout.class.isInstance(androidContentView)) {
            return;
        }

        ViewGroup androidContent = (ViewGroup)androidContentView;
        if (androidContent.getChildCount() != 1) {
            return;
        }

        View firstChild = androidContent.getChildAt(0);

        // The child must leave its old parent first, because adding a view that still has a parent
        // throws IllegalStateException.
        androidContent.removeAllViews();
        ((FrameLayout)decorView).addView(firstChild);

        // The id moves with the content, so later lookups of android.R.id.content find the decor
        // frame, while the emptied old frame stays without an id. A second call then finds at
        // least two children there, action_bar_root and the moved view, and stops.
        androidContentView.setId(View.NO_ID);
        ((FrameLayout)decorView).setId(android.R.id.content);
    }

    @Override
    public Intent getIntent() {
        // The wrapped intent is stored with setIntent, so later calls return the same object and
        // each intent is wrapped only once. A new intent set from outside is wrapped the next time
        // it is read.
        Intent intent = super.getIntent();
        if (!RouterIntent.isWrapped(intent)) {
            intent = RouterIntent.wrap(intent);
            setIntent(intent);
        }
        return intent;
    }

    /**
     * True until the first onStart, so each instance adds to HookRegistry.launchCount only once.
     */
    private boolean firstStart = true;
    /**
     * resumed is true from onResume until onPause or onStop; destroyed becomes true in onDestroy
     * and backs isAlive and the pre-API-17 isDestroyed.
     */
    protected boolean resumed = false;
    protected boolean destroyed = false;
    protected boolean stopped = false;

    /**
     * Stays null if its constructor throws in onCreate, and every use in this class checks for
     * null.
     */
    private StatusBarCompat immersedStatusBarHelper;

    /**
     * Read once, in onCreate, before super.onCreate; subclasses override it to configure the
     * immersive status bar.
     */
    protected StatusBarCompat.Builder getImmersedStatusBarConfig() {
        return new StatusBarCompat.Builder();
    }

    public StatusBarCompat getImmersedStatusBarHelper() {
        return immersedStatusBarHelper;
    }

    public View getFakeStatusBar() {
        return immersedStatusBarHelper != null ? immersedStatusBarHelper.getFakeStatusBar() : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Night-mode resources are set from the current configuration before super.onCreate runs.
        NightModeResources.cacheResources(this);
        NightModeResources.applyNightMode(this, NightModeResources.isNightMode(getResources().getConfiguration()));

        try {
            // Created before super.onCreate, so it already exists when a subclass calls
            // setContentView after its own super.onCreate, and the content can be wrapped with the
            // fake bar. Any failure is only printed.
            immersedStatusBarHelper = new StatusBarCompat(this, getImmersedStatusBarConfig());
            immersedStatusBarHelper.applyTranslucentFlags();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        super.onCreate(savedInstanceState);

        if (AppLaunchTimer.getApplicationEndTime() > 0) {
            // 距applicationEnd超过3秒时重置应用启动时间
            if (System.currentTimeMillis() - AppLaunchTimer.getApplicationEndTime() > 3000) {
                AppLaunchTimer.setAppStartTime(0);
            }

            // The end time is cleared after the first check, so only the first activity created
            // after it was set makes this decision. E.g. an end time of 10000 ms and a current
            // time of 14500 ms give 4500 > 3000, so the start time becomes 0.
            AppLaunchTimer.setApplicationEndTime(0);
        }

        try {
            // A session starts whenever createScreenConfig yields a config; getScreenSwitch is
            // checked only in ensureScreenSession, and the first onResume keeps this session
            // because a session already exists.
            ScreenConfig.Builder builder = createScreenConfig();
            ScreenConfig screenConfig = builder != null ? builder.build() : null;
            if (screenConfig != null) {
                screenSession = new ScreenSession(screenConfig);
                screenSession.start(getEnterEventContext());
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // Reusing the saved key keeps the same recorder key when the activity is recreated; a new
        // key is created only for a new activity.
        if (savedInstanceState != null && savedInstanceState.containsKey(ABS_ACTIVITY_KEY)) {
            recorderKey = savedInstanceState.getString(ABS_ACTIVITY_KEY);
        } else {
            recorderKey = ActivityRegistry.createRecorderKey(this);
        }

        NightModeManager.registerObserver(this);

        HookRegistry.InitHook initHook = HookRegistry.getInitHook();
        if (initHook != null && shouldRunInitHook()) {
            initHook.onInit(this);
        }
        // Any local broadcast with this action finishes every live AbsActivity, skipping those
        // already finishing.
        exitReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!isFinishing()) {
                    finish();
                }
            }
        };
        LocalBroadcastManager
                .getInstance(this)
                .registerReceiver(exitReceiver,
                        new IntentFilter("com.ss.android.common.app.action.exit_app"));

        ActivityRegistry.registerListener(this);
    }

    /**
     * Subclasses return false to skip the registered init hook for this activity.
     */
    protected boolean shouldRunInitHook() {
        return true;
    }


    /**
     * The default config carries only the screen name; a null or empty name means no screen
     * session.
     */
    protected ScreenConfig.Builder createScreenConfig() {
        String screenName = getScreenName();
        if (screenName != null && screenName.length() > 0) {
            return new ScreenConfig.Builder()
                    .setName(screenName);
        }
        return null;
    }

    protected boolean getScreenSwitch() {
        return true;
    }


    private BroadcastReceiver exitReceiver;
    /**
     * Holds both LifecycleListener and LifeCycleMonitor entries; they are notified in onResume,
     * onPause, onStop and onDestroy, and the container is cleared after the destroy notification.
     */
    private ObserverContainer<LifecycleListener> lifecycleListeners
            = new ObserverContainer<LifecycleListener>();

    @Override
    public void addLifecycleListener(LifecycleListener listener) {
        lifecycleListeners.add(listener);
    }

    @Override
    public void removeLifecycleListener(LifecycleListener listener) {
        lifecycleListeners.remove(listener);
    }

    /**
     * Monitors share the listener container, so they get the same callbacks as added listeners.
     */
    @Override
    public void registerLifeCycleMonitor(LifeCycleMonitor monitor) {
        lifecycleListeners.add(monitor);
    }

    @Override
    public void unregisterLifeCycleMonitor(LifeCycleMonitor monitor) {
        lifecycleListeners.remove(monitor);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState == null) {
            return;
        }

        // Saved so that the recreated instance gets the same recorder key back in onCreate or
        // onRestoreInstanceState.
        outState.putString(ABS_ACTIVITY_KEY, recorderKey);
        outState.putBoolean("WORKAROUND_FOR_BUG_19917_KEY", true);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState == null) {
            return;
        }
        if (savedInstanceState.containsKey(ABS_ACTIVITY_KEY)) {
            recorderKey = savedInstanceState.getString(ABS_ACTIVITY_KEY);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the screen session that onPause ended, before resumed is set.
        ensureScreenSession();
        resumed = true;
        HookRegistry.AppStartMonitorHook appStartMonitorHook = HookRegistry.getAppStartMonitorHook();
        // The start hook fires only while a launch start time is recorded; a value of 0, as set in
        // onCreate after a long gap, suppresses it.
        if (appStartMonitorHook != null && AppLaunchTimer.getAppStartTime() > 0) {
            appStartMonitorHook.onAppStart();
        }

        HookRegistry.ActivityHook activityHook = HookRegistry.getActivityHook();
        if (activityHook != null) {
            activityHook.onActivityResumed(this);
        }
        // Null entries are skipped in each notification loop.
        if (!lifecycleListeners.isEmpty()) {
            for (LifecycleListener listener : lifecycleListeners) {
                if (listener != null)
                    listener.onResume();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
        // activeCount counts started activities across the app: a change from 0 to 1 reports
        // foreground (false), and a drop back to 0 in onStop reports background (true). E.g. A
        // starts (0→1, foreground), B starts (1→2), A stops (2→1, no call), B stops (1→0,
        // background).
        if (HookRegistry.activeCount == 0) {
            HookRegistry.AppBackgroundHook appBackgroundHook = HookRegistry.getAppBackgroundHook();
            if (appBackgroundHook != null) {
                appBackgroundHook.onBackgroundChanged(false);
            }
        }
        HookRegistry.activeCount++;

        if (firstStart) {
            firstStart = false;
            HookRegistry.launchCount += 1;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
        HookRegistry.activeCount--;
        // launchCount goes down only when the stop is part of finishing, matching the single
        // increment from the first onStart.
        if (isFinishing()) {
            HookRegistry.launchCount -= 1;
        }
        if (HookRegistry.activeCount == 0) {
            HookRegistry.AppBackgroundHook appBackgroundHook = HookRegistry.getAppBackgroundHook();
            if (appBackgroundHook != null) {
                appBackgroundHook.onBackgroundChanged(true);
            }
        }

        resumed = false;
        if (!lifecycleListeners.isEmpty()) {
            for (LifecycleListener listener : lifecycleListeners) {
                if (listener != null)
                    listener.onStop();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        HookRegistry.ActivityHook activityHook = HookRegistry.getActivityHook();
        if (activityHook != null) {
            activityHook.onActivityPaused(this);
        }
        if (!lifecycleListeners.isEmpty()) {
            for (LifecycleListener listener : lifecycleListeners) {
                if (listener != null)
                    listener.onPause();
            }
        }
        // Ending the session and setting it to null here lets onResume start a new one on the next
        // visit.
        if (screenSession != null) {
            screenSession.end(getLeaveEventContext());
            screenSession = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so a later exit broadcast no longer reaches this instance.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(exitReceiver);

        super.onDestroy();
        NewMediaTracker.onActivityDestroy(this);

        NightModeManager.unregisterObserver(this);
        destroyed = true;
        if (!lifecycleListeners.isEmpty()) {
            for (LifecycleListener listener : lifecycleListeners) {
                if (listener != null)
                    listener.onDestroy();
            }
            // Listeners are dropped after the destroy callback, so this activity no longer
            // references them.
            lifecycleListeners.clear();

        }
        if (trackedObjects != null) {
            trackedObjects.clear();
        }
        ActivityRegistry.unregisterListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        HookRegistry.ActivityResultHook activityResultHook = HookRegistry.getActivityResultHook();
        // A hook that returns true consumes the result, and the superclass never sees it.
        if (activityResultHook == null ||
                !activityResultHook.onActivityResult(this, requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public boolean isAlive() {
        return !destroyed;
    }

    @Override
    public boolean isDestroyed() {
        // Activity.isDestroyed exists only from API 17; older devices, and any failure of the
        // platform call, fall back to the flag set in onDestroy.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return destroyed;
        } else {
            try {
                return super.isDestroyed();
            } catch (Throwable e) {
                return destroyed;
            }
        }
    }

    public void applyNightMode(boolean nightMode) {
        // Failures while switching resources are swallowed, and the status bar icon mode is still
        // updated afterwards.
        try {
            NightModeResources.applyNightMode(this, nightMode);
            NightModeManager.applyNightMode(this);
        } catch (Exception ignored) {
        }
        if (immersedStatusBarHelper != null) {
            immersedStatusBarHelper.setDarkIconsMode(nightMode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only codes whose upper 16 bits are zero go to PermissionDispatcher. E.g. 0x00000003
        // gives seq 0 and is dispatched, while the example above gives 0x0014 and is not.
        int seq = (requestCode >> 16) & 0xFFFF; // e.g. requestCode 0x00140001, seq: 0x0014, code: 0x0001;
        if (seq == 0) {
            PermissionDispatcher.getInstance().dispatchResult(this, permissions, grantResults);
        }
    }

    /**
     * 尚无屏幕模块会话且允许时，创建并开始会话
     */
    private void ensureScreenSession() {
        // Does nothing while a session runs; unlike onCreate, starting a new session here also
        // needs getScreenSwitch() to return true.
        if (screenSession == null) {
            ScreenConfig.Builder builder = createScreenConfig();
            ScreenConfig screenConfig = builder != null ? builder.build() : null;
            if (screenConfig != null && getScreenSwitch()) {
                screenSession = new ScreenSession(screenConfig);
                screenSession.start(getEnterEventContext());
                // An anonymous IScreenBridge with no overridden methods is set each time a session
                // starts here.
                ScreenBridgeManager.setIScreenBridge(new ScreenBridgeManager.IScreenBridge() {});
            }
        }
    }

    /**
     * 当Activity不在显示时,屏幕模块不工作
     */
    protected void setScreenVisiable(boolean visiable) {
        // Lets a subclass end and restart the session while the activity stays resumed. Hiding
        // twice does nothing more, because the session is already null.
        if (visiable) {
            ensureScreenSession();
        } else {
            if (screenSession != null) {
                screenSession.end(getLeaveEventContext());
                screenSession = null;
            }
        }
    }

    /**
     * 拦截menu键事件
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both down and up events of the menu key return true, so super.dispatchKeyEvent never
        // runs for them.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Bundle key under which the recorder key is saved, and read back in onCreate and
     * onRestoreInstanceState.
     */
    private static final String ABS_ACTIVITY_KEY = "abs_Activity_Key";
    private String recorderKey;

    @Override
    public String getRecorderKey() {
        return recorderKey;
    }

    /**
     * Context passed when a screen session starts; null by default, and subclasses override it.
     */
    public Map<String,String> getEnterEventContext(){
        return null;
    }

    public Map<String,String> getLeaveEventContext(){
        return null;
    }

    /**
     * Null by default, so an activity that doesn't override it gets no screen session.
     */
    protected String getScreenName() {
        return null;
    }
}
