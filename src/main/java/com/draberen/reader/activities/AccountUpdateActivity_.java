/*
 * AndroidAnnotations subclass of AccountUpdateActivity that start() actually launches. Each
 * setContentView overload notifies the view-change notifier after the content is set.
 * releasePreviousActivity is rerouted so the dialog is built on the UI thread.
 */
package com.draberen.reader.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AccountUpdateActivity_ extends AccountUpdateActivity implements HasViews {

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier only for the span of super.onCreate, then restores the
        // previous one so other screens' registrations are not mixed in.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void initFromBundle(Bundle savedInstanceState) {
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

    @Override
    void releasePreviousActivity() {
        // Hands the parent's dialog code to UiThreadExecutor with an empty task id and zero delay,
        // matching the @UiThread annotation.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                /*UiThread*/AccountUpdateActivity_.super.releasePreviousActivity();
            }
        }, 0L);
    }

}
