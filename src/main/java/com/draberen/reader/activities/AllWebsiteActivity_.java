/*
 * Activity subclass that sends view-change notices through its own notifier. Listeners registered
 * while the activity is created attach to that notifier. Every setContentView call then notifies
 * them, with this activity as the view source.
 */
package com.draberen.reader.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.draberen.reader.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AllWebsiteActivity_ extends AllWebsiteActivity implements HasViews {
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        // The previous notifier comes back right after super.onCreate, so only registrations made
        // during init and the base onCreate land on this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
        init(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, so the notice fires only after those listeners are in place.
        setContentView(R.layout.layout_all_websites);
    }

    @Override
    public void setContentView(int i) {
        super.setContentView(i);
        this.viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        this.viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.viewNotifier.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int i) {
        return findViewById(i);
    }

    private void init(Bundle bundle) {
    }
}
