/*
 * Binds the speaking screen to its layout: once any content view is set, the registered listener
 * looks up the article fragment and stores it in articleFragment. onCreate installs this
 * activity's own notifier while init_ and the parent onCreate run, so the listener registration
 * lands on it. It then restores the previous notifier and sets the layout, which fires the lookup.
 */
package com.draberen.reader.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.draberen.reader.R;
import com.draberen.reader.fragments.ArticleFragment;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SpeakActivity_ extends SpeakActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must surround init_, because registerOnViewChangedListener attaches to
        // whichever notifier is current at that moment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This class assigns articleFragment only after super.onCreate has returned, from the
        // notification fired by this call.
        setContentView(R.layout.activity_article);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private Fragment findFragmentById2(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looks the fragment up by the article id; findFragmentById yields null if the layout
        // holds no fragment with that id.
        this.articleFragment = (ArticleFragment) findFragmentById2(R.id.article);
    }
}
