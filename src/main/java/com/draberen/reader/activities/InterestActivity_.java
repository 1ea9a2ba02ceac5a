/*
 * Subclass of InterestActivity that assigns its titleView, backButton and interestFragment fields
 * and wires the back click once a layout is set. onCreate makes this activity's notifier the
 * current one, registers the activity on it, runs the parent's onCreate, restores the previous
 * notifier, then sets activity_interest. Every setContentView overload notifies the listener,
 * which leads to onViewChanged and finally init().
 */
package com.draberen.reader.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draberen.reader.R;
import com.draberen.reader.fragments.InterestFragment;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InterestActivity_ extends InterestActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers on whichever notifier is current, so this one must be swapped in first
        // and the previous one put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after registration, so this call is what triggers onViewChanged;
        // before it, this class has assigned none of the fields.
        setContentView(R.layout.activity_interest);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleView = (TextView) hasViews.internalFindViewById(R.id.titlebar_title_tv);
        backButton = (TextView) hasViews.internalFindViewById(R.id.titlebar_back_btn);
        interestFragment = (InterestFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        // The layout may lack a back button; then no click is wired.
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InterestActivity_.this.onBackClicked();
                }
            });
        }
        // Runs after all fields are assigned, and again each time content is set.
        init();
    }
}
