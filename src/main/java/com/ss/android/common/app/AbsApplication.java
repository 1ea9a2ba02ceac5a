/*
 * Application base that runs the plugin framework's onCreate directly in the main process. In
 * other processes it first initializes the app and the activity-stack callbacks, and runs the
 * plugin onCreate only when the stored plugin flag allows it. startActivity always starts
 * activities in a new task.
 */
package com.ss.android.common.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.bytedance.article.baseapp.app.slideback.ActivityStack;
import com.bytedance.frameworks.plugin.PluginApplication;
import com.ss.android.common.AppCallbacks;
import com.ss.android.common.util.ProcessUtils;
import com.ss.android.init.AppInitializer;

public abstract class AbsApplication extends PluginApplication implements
        AppCallbacks {

    protected static AbsApplication instance;

    public static AbsApplication getInst() {
        return instance;
    }

    @Override
    public void onCreate() {
        if (ProcessUtils.isMainProcess(this)) {
            super.onCreate();
        } else {
            SharedPreferences sharedPreferences = getSharedPreferences("app_setting", Context.MODE_PRIVATE);
            // The flag defaults to true, so a process with no stored setting still runs
            // super.onCreate.
            boolean pluginAvailable = sharedPreferences.getBoolean("plugin_available_flag", true);
            AppInitializer.init(this);
            ActivityStack.registerCallbacks(this);
            if (pluginAvailable) {
                super.onCreate();
            }
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Starting an activity from an application context needs FLAG_ACTIVITY_NEW_TASK; the flag
        // is added to the caller's intent object only when it is missing.
        if((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        super.startActivity(intent);
    }


}
