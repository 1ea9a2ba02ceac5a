/*
 * This subclass is the class launch() starts, and it fixes which thread each annotated method runs
 * on. During onCreate it sets its own view-changed notifier in place. showVisitorDialog is posted
 * to the UI thread, and the loading, uploading and clearing methods are sent to
 * BackgroundExecutor. Each override wraps a call to the superclass body in a task, so the
 * behaviour stays in VisitorAlertActivity and this class only chooses the thread.
 */
package com.draberen.reader.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.draberen.reader.models.UserCounts;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VisitorAlertActivity_ extends VisitorAlertActivity
    implements HasViews
{

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is current only around the parent's onCreate, and the previous one is put
        // back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged(this);
    }

    private void restoreState(Bundle savedInstanceState) {
    }

    @Override
    void showVisitorDialog(final UserCounts counts) {
        // An empty id and zero delay run the parent's dialog code on the main thread with no wait.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VisitorAlertActivity_.super.showVisitorDialog(counts);
            }

        }
        , 0);
    }

    @Override
    void releasePreviousActivity() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    VisitorAlertActivity_.super.releasePreviousActivity();
                } catch (Throwable e) {
                    // Any failure in the task is passed to the thread's default uncaught handler
                    // instead of being dropped inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void subscribeAndCollect(final UserCounts counts) {
        // The id and serial match the annotation on the parent, so every upload shares one serial
        // queue.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("task_network_id", 0, "task_network_serial") {


            @Override
            public void execute() {
                try {
                    VisitorAlertActivity_.super.subscribeAndCollect(counts);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void clearVisitorData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    VisitorAlertActivity_.super.clearVisitorData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
