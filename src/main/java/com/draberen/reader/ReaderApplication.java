/*
 * Sets up the process-wide application object in two stages. onCreate stores the instance returned
 * by getContext, registers activity callbacks and the plugin context, and configures push handling
 * so that a received push body starts VideoDetailActivity_ or PushActivity_, chosen by a flag in
 * its JSON. initServices runs at most once per instance: it registers adapters and interceptors
 * with several libraries, creates an empty flag file, copies two settings values into preferences
 * on each update, and then starts background data loading and a delayed script download. A static
 * counter and handler let onAppVisibilityChanged end the process five minutes after the counter
 * returns to zero.
 */
package com.draberen.reader;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.article.baseapp.app.slideback.ActivityStack;
import com.bytedance.frameworks.plugin.PluginApplication;
import com.bytedance.common.utility.j;
import com.bytedance.news.common.settings.e;
import com.bytedance.push.PushBody;
import com.bytedance.push.b_2;
import com.bytedance.push.c_2;
import com.bytedance.push.d.d_2;
import com.bytedance.push.d.l;
import com.draberen.reader.activities.PushActivity_;
import com.draberen.reader.activities.VideoDetailActivity_;
import com.draberen.reader.api.LogInterceptor;
import com.draberen.reader.sdk.AccountHostAdapter;
import com.draberen.reader.bootstrap.TTNetHelper;
import com.draberen.reader.utils.ArticleStateManager;
import com.draberen.reader.utils.AnalyticsUtils;
import com.draberen.reader.utils.CommonUtils;
import com.draberen.reader.utils.Logger;
import com.draberen.reader.utils.PreferencesUtils;
import com.draberen.reader.utils.ReaderServiceProvider;
import com.draberen.reader.utils.TrackerManager;
import com.draberen.reader.utils.UserUtils;
import com.ss.android.account.f;
import com.ss.android.common.applog.AppLog;
import com.ss.android.h;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EApplication;
import org.json.JSONException;
import org.json.JSONObject;

@EApplication
public class ReaderApplication extends MultiDexApplication {
    /**
     * Set in onCreate and returned by getContext; it stays null until onCreate has run, so static
     * callers before that get null.
     */
    private static ReaderApplication instance;
    /**
     * Shared between onAppVisibilityChanged, which changes it, and exitHandler, which exits only
     * when it is exactly zero.
     */
    private static int activityCount = 0;

    /**
     * Counts IOException failures in updateScript; it is static, and a successful download does
     * not reset it.
     */
    private static int retryCount = 0;
    /**
     * Kept so that onTerminate passes the same object that initServices registered; it is null if
     * initServices never ran.
     */
    private e settingsListener;
    /**
     * True from the start of the first initServices call and never cleared.
     */
    private boolean initialized = false;

    // Ends the process when the delayed message arrives and the counter is still zero.
    private static Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only messages whose what is 129 are acted on, and onAppVisibilityChanged sends
            // exactly that value.
            switch (msg.what) {
                case 129:
                    if (activityCount == 0) {
                        Log.i("ReaderApplication", "exit process.");
                        System.exit(0);
                    }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the setup calls below, so any of them that reads getContext sees this
        // instance.
        instance = this;
        UserUtils.init(this);
        ActivityStack.registerCallbacks(this);
        // The plugin framework's context; NightModeResources asks its package manager on each screen.
        PluginApplication.setAppContext(this);
        ReaderServiceProvider.getReaderService(this);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            // Suppresses the hidden API warning on Android P and later
            disableHiddenApiWarning();
        }

        com.mitara.pushcommon.a_2.getInstance().a(getApplicationContext(), "YOUR_PUSH_APP_KEY", null);

        // Version code and version name are fixed literals, the id is parsed from the string "0",
        // and the channel comes from CommonUtils.getChannelId.
        com.bytedance.push.a_2 pushConfig = new com.bytedance.push.a_2();
        pushConfig.setAid(Integer.valueOf("0"));
        pushConfig.setAppName("readerstone");
        pushConfig.setChannel(CommonUtils.getChannelId());
        pushConfig.setUpdateVersionCode(1515);
        pushConfig.setVersionCode(1515);
        pushConfig.setVersionName("2.0.3");
        c_2.a_2 builder = new c_2.a_2(this, pushConfig);
        // The chain ends in a(), and its result is handed to b_2.getPushService().a at the end of
        // onCreate; the two anonymous classes below are the app's own code plugged into it.
        c_2 pushOptions = builder
                .a(false)
                .b(false)
                .a(com.ss.android.message.a.a_2.a(this))
                .a(new l() {
                    @Nullable
                    @Override
                    public JSONObject a(@NonNull Context context, int showType, PushBody pushBody) {
                        // The defaults survive a parse failure. A malformed payload, or one
                        // without "id", leaves itemId empty and isVideo false, so PushActivity_
                        // starts with an empty id. A payload with "id" but no "is_video" keeps the
                        // id and still opens PushActivity_.
                        String itemId = "";
                        boolean isVideo = false;
                        try {
                            JSONObject jsonObject = new JSONObject(pushBody.g);
                            itemId = jsonObject.getString("id");
                            isVideo = jsonObject.getBoolean("is_video");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Intent intent = new Intent();
                        if (isVideo) {
                            intent.setClass(context, VideoDetailActivity_.class);
                        } else {
                            intent.setClass(context, PushActivity_.class);
                        }

                        // NEW_TASK is needed because the context passed in may not be an activity,
                        // and starting an activity from a non-activity context without this flag
                        // can throw.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("id", itemId);
                        context.startActivity(intent);

                        // Null is returned in every case; the activity has already been started
                        // here.
                        return null;
                    }
                })
                .a(new d_2() {

                    // Both overrides only forward to AnalyticsUtils, one with category-style
                    // fields and one with an event name and a JSON body.
                    @Override
                    public void a(Context context, String category, String label, String tag,
                                  long value, long ext_value, JSONObject extra) {
                        AnalyticsUtils.logAppEvent(context, category, label, tag, value,
                                ext_value, extra);
                    }

                    @Override
                    public void a(String eventName, JSONObject jsonObject) {
                        AnalyticsUtils.onEventJson(eventName, jsonObject);
                    }
                })
                .a();
        b_2.getPushService().a(pushOptions);
    }

    public void initServices() {
        // A second call returns at once, even if the first call threw partway, because the flag is
        // set before any work is done.
        if (initialized) return;
        initialized = true;
        j.setDefault(new com.bytedance.article.common.c.b_2());

        f.a(new AccountHostAdapter());
        f.a(new com.bytedance.sdk.account.m.c_2() {
            @Override
            public boolean a() {
                return false;
            }
        });

        h h = new h();
        // 10 * 60 * 1000L is 600000 ms, or ten minutes; the token setup below is given the same
        // span.
        h.a(10 * 60 * 1000L);
        f.setExtraConfig(h);

        // The same host list is passed twice, once on its own and once inside the builder given to
        // the second call, so both receive identical entries.
        List<String> validHostList = new ArrayList<>();
        validHostList.add("gateway.byted.org");
        validHostList.add("i.snssdk.com");
        validHostList.add("bytedance.net");
        validHostList.add("verify.snssdk.com");
        validHostList.add("reader.example");
        com.ss.android.token.d_2.a(validHostList);

        com.ss.android.token.d_2.a(this, new com.ss.android.token.b_2()
                .a(10 * 60 * 1000L)
                .a(validHostList)
        );
        com.bytedance.ttnet.d.d_2.a(new com.ss.android.account.token.a_2());
        com.bytedance.ttnet.d.d_2.a(new LogInterceptor());

        // The flag file is created empty and only when it is absent. A failed create is only
        // printed, so TTNetHelper.initTTNet and the rest of setup still run.
        String filesPath = getFilesDir().getAbsolutePath();
        if (!TextUtils.isEmpty(filesPath)) {
            File ttnetFlag = new File(filesPath + "/ttnet_boe.flag");
            if (!ttnetFlag.exists()) {
                try {
                    ttnetFlag.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        TTNetHelper.initTTNet(this);
        AppLog.clearDidAndIid(this, "1");
        com.ss.android.videoshop.playback.VideoEnvironment.setAppContext(this);
        // Each key is read and stored in its own try. A settings payload without feed_banner_count
        // still stores new_article_ui, and the reverse also holds; a missing key only logs.
        settingsListener = new e() {
            @Override
            public void a(com.bytedance.news.common.settings.api.d_2 settings) {
                Logger.debug("onSettingsUpdate  " + settings.getAppSettings());
                try {
                    PreferencesUtils.putInt2(ReaderApplication.getContext(), "feed_banner_count", settings.getAppSettings().getInt("feed_banner_count"));
                } catch (JSONException e) {
                    Log.e("ReaderApplication", e.getMessage());
                }
                try {
                    PreferencesUtils.putBoolean2(ReaderApplication.getContext(), "new_article_ui", settings.getAppSettings().getBoolean("new_article_ui"));
                } catch (JSONException e) {
                    Log.e("ReaderApplication", e.getMessage());
                }
            }
        };
        com.bytedance.news.common.settings.d_2.a(settingsListener, true);
        // Both methods are annotated @Background. When the app runs as ReaderApplication_, these
        // calls reach its overrides, which queue the bodies on BackgroundExecutor instead of
        // running them here.
        initBackgroundData();
        updateScript();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        com.bytedance.news.common.settings.d_2.a(settingsListener);
    }

    /**
     * Returns null before onCreate; background code such as updateScript depends on it having been
     * set.
     */
    public static ReaderApplication getContext() {
        return instance;
    }

    /**
     * Empty hook called from initBackgroundData; because it is private, ReaderApplication_'s own
     * onInit does not replace it.
     */
    private void onInit() {
    }

    @Background
    public void initBackgroundData() {
        // Read and subscription state loads before the prompt check, so it loads even when the
        // main-process work below is skipped.
        ArticleStateManager.syncReadFromPrefs(this);
        ArticleStateManager.loadSubscribed(this);
        // Main-process reporting runs only when UserUtils.shouldShowNetworkPrompt(true) returns
        // false.
        if (!UserUtils.shouldShowNetworkPrompt(true)) {
            initMainProcess();
            onInit();
        }
    }

    /**
     * ReaderApplication_'s override mirrors this delay, id and serial: the task waits 1000 ms, and
     * tasks sharing the serial run one after another.
     */
    @Background(delay = 1000, id = "task_id_application", serial = "task_serial_application")
    public void updateScript() {
        // Both downloads write to this one file and differ only in their last argument; every
        // caught failure deletes it.
        File last = new File(getContext().getFilesDir(), "app.js");
        // Nothing is fetched unless UserUtils.isFetchExpired returns true.
        if (UserUtils.isFetchExpired()) {
            try {
                CommonUtils.downloadFile("https://static.example/reader/js/app.js", last, false);
                CommonUtils.downloadFile("https://static.example/reader/js/image-android.js", last, true);
                UserUtils.checkWeeklyIconUpdate();
                Log.d("ReaderApplication", "update java script");
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
                UserUtils.checkWeeklyIconUpdate();
                last.delete();
            } catch (IOException e) {
                e.printStackTrace();
                last.delete();
                if (retryCount < 3) {
                    retryCount++;
                } else {
                    UserUtils.checkWeeklyIconUpdate();
                    retryCount = 0;
                }
            }
        }
    }

    /**
     * Reports first launch and settings change, then flushes, but only in the process whose name
     * equals the package name; other processes of the app do nothing here.
     */
    public void initMainProcess() {
        if (isMainProcess()) {
            TrackerManager trackerManager = TrackerManager.getInstance();
            trackerManager.reportFirstLaunch(this);
            trackerManager.reportSettingsChange(this);
            trackerManager.flush();
        }
    }

    /**
     * Looks up this pid in the running process list. Returns false when the list is null, the pid
     * is absent, or its name differs from the package name, for example a process declared with a
     * ":name" suffix.
     */
    private boolean isMainProcess() {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
        if (runningProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : runningProcesses) {
            if (pid == process.pid) {
                if (getPackageName().equals(process.processName)) {
                    Logger.debug("process: " + process.processName + " pid:" + process.pid);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Two independent reflective steps, each with its own catch, so a failure in the first still
     * lets the second run; any failure is only printed.
     */
    private void disableHiddenApiWarning() {
        try {
            Class<?> packageParser = Class.forName("android.content.pm.PackageParser$Package");
            packageParser.getDeclaredConstructor(String.class).setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // invoke(null) works because currentActivityThread is static; the field is then set on
            // the instance it returns.
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every call first cancels any pending exit message. It then re-arms an exit after 300000 ms
     * (five minutes) only if the counter is now exactly zero, and any later call before that fires
     * cancels it again.
     */
    public void onAppVisibilityChanged(String tag, boolean visible) {
        if (visible) {
            activityCount--;
        } else {
            activityCount++;
        }
        ReaderApplication.this.exitHandler.removeCallbacksAndMessages(null);
        if (activityCount == 0) {
            ReaderApplication.this.exitHandler.sendEmptyMessageDelayed(129, 60 * 5 * 1000L);
        }
        Log.i("ReaderApplication", tag + ":" + visible + " |" + activityCount);
    }
}
