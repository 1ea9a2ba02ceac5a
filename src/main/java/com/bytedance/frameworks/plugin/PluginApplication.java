/*
 * Records this Application as the process-wide context and, unless auto-hooking was switched off
 * beforehand, installs both hook layers, but only in the main or plugin process. Any failure
 * during hook setup is logged and swallowed, so application startup continues without hooks.
 */
package com.bytedance.frameworks.plugin;

import android.app.Application;
import android.content.Context;

import com.bytedance.frameworks.plugin.compat.PluginEnvironment;
import com.bytedance.frameworks.plugin.manager.PluginHookManager;
import com.bytedance.frameworks.plugin.hook.HookInstaller;
import com.bytedance.frameworks.plugin.util.PluginLogger;

public class PluginApplication extends Application {

    private static Context appContext;
    private static boolean autoHook = true;

    /**
     * Controls whether hooks are installed in onCreate.
     */
    public static void setAutoHook(boolean autoHook) {
        PluginApplication.autoHook = autoHook;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the hook install so the context is available even if installation
        // throws.
        appContext = this;
        if (autoHook && (PluginEnvironment.isMainProcess(this) || PluginEnvironment.isPluginProcess(this))) {
            try {
                // HookInstaller runs first; if it throws, PluginHookManager is never installed.
                HookInstaller.getInstance().install();
                PluginHookManager.getInstance().install();
            } catch (Throwable e) {
                PluginLogger.error("PluginApplication setup hook fail.", e);
            }
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }
}
