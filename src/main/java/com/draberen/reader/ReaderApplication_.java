/*
 * Subclass that runs ReaderApplication's two @Background methods on BackgroundExecutor with the
 * same delay, id and serial as their annotations. It keeps its own static instance reference for
 * getInstance and for tests.
 */
package com.draberen.reader;

import org.androidannotations.api.BackgroundExecutor;

public final class ReaderApplication_
    extends ReaderApplication
{

    /**
     * Separate from ReaderApplication.instance: setForTesting changes only this field, not what
     * getContext returns.
     */
    private static ReaderApplication instance;

    public static ReaderApplication getInstance() {
        return instance;
    }

    public static void setForTesting(ReaderApplication contextForTesting) {
        instance = contextForTesting;
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate, so getInstance already works during the parent's setup; the
        // parent then sets its own field.
        instance = this;
        onInit();
        super.onCreate();
    }

    @Override
    public void initBackgroundData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ReaderApplication_.super.initBackgroundData();
                } catch (Throwable e) {
                    // An exception in the task goes to the default uncaught handler instead of
                    // being lost on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void updateScript() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("task_id_application", 1000, "task_serial_application") {
            @Override
            public void execute() {
                try {
                    ReaderApplication_.super.updateScript();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    private void onInit() {
    }

}
