/*
 * AndroidAnnotations subclass that both launch paths target. It sets the article layout after
 * creation and listens for view changes to bind the article fragment. Each setContentView overload
 * notifies listeners after the content is set.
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

public final class ArticleActivity_ extends ArticleActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is current during initFromBundle, so the registration there
        // attaches to it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the previous notifier is restored, but the override still fires this
        // instance's notifier, so onViewChanged binds the fragment here.
        setContentView(R.layout.activity_article);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void initFromBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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
    public void onViewChanged(HasViews hasViews) {
        // Looks the fragment up by its layout id in the support fragment manager; it is null if
        // the layout lacks it.
        articleFragment = ((ArticleFragment) findFragment(R.id.article));
    }

    private Fragment findFragment(int fragmentId) {
        return getSupportFragmentManager().findFragmentById(fragmentId);
    }

}
