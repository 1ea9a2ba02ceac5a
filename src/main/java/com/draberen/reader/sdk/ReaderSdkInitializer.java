/*
 * Runs the app's startup initializers in a fixed order of eight steps, reached through a lazily
 * created singleton. init sets the static initialized flag only after every step finishes, so
 * later calls return at once, while a throw from any step leaves it false and a later call starts
 * again from the first step.
 */
package com.draberen.reader.sdk;

import android.content.Context;

import com.bytedance.reader_apk.ReaderApkInitializer;
import com.draberen.reader.bootstrap.AppLogInitializer;
import com.draberen.reader.bootstrap.CloudMessageInitializer;
import com.draberen.reader.bootstrap.CrashReportInitializer;
import com.draberen.reader.bootstrap.LoggerInitializer;
import com.draberen.reader.bootstrap.MonitorHelper;

public class ReaderSdkInitializer {
    private static volatile ReaderSdkInitializer instance;
    private ReaderSdkInitializer() {
    }
    public static ReaderSdkInitializer getInstance() {
        // Double-checked locking: instance is volatile, so a thread that sees it non-null also
        // sees the fully constructed object.
        if (instance == null) {
            synchronized (ReaderSdkInitializer.class) {
                if (instance == null) {
                    instance = new ReaderSdkInitializer();
                }
            }
        }
        return instance;
    }

    public static boolean initialized = false;

    public void init(Context context) {
        if (initialized)
            return;

        AppLogInitializer.init(context);
        LoggerInitializer.init();
        CrashReportInitializer.initCrashReporter();
        MonitorHelper.getInstance().initMonitor();
        CloudMessageInitializer.init();
        ReaderApkInitializer.initBase(context);
        ReaderApkInitializer.initServices(context);
        ReaderApkInitializer.initComponents(context);

        initialized = true;
    }
}
