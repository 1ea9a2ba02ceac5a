/*
 * Binds the timeline fragment for WebsiteTimelineActivity. onCreate makes this activity's notifier
 * current, registers itself as its listener, runs super.onCreate, restores the previous notifier
 * and then sets the layout. Each setContentView override notifies the listener, and onViewChanged
 * then looks up the fragment by id and stores it in timelineFragment. The swap only brackets
 * super.onCreate, so registrations made elsewhere go to whatever notifier was current before.
 */
package com.draberen.reader.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.draberen.reader.R;
import com.draberen.reader.fragments.WebsiteTimelineFragment;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebsiteTimelineActivity_ extends WebsiteTimelineActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current, so the listener registration in init_ attaches to it rather
        // than to a notifier shared with other components.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged through the overridden setContentView, which binds
        // timelineFragment from the inflated layout.
        setContentView(R.layout.activity_website_timeline);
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

    /**
     * Uses the support fragment manager and returns null if no fragment with that id is attached.
     */
    private Fragment findFragment(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Reassigned each time a content view is set; it stays null if the layout has no such
        // fragment.
        timelineFragment = (WebsiteTimelineFragment) findFragment(R.id.fragment_website_timeline);
    }
}
