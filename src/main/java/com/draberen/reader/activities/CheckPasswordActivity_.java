/*
 * Subclass that performs CheckPasswordActivity's injection. onCreate makes this activity's
 * notifier current while the base classes run, then sets the layout. Each setContentView overload
 * then fires notifyViewChanged, which calls back into onViewChanged, where checkPasswordFragment
 * is looked up in the inflated layout.
 */
package com.draberen.reader.activities;

import android.support.v4.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.draberen.reader.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CheckPasswordActivity_
        extends CheckPasswordActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap spans only super.onCreate, so listeners registered meanwhile attach to this
        // activity's notifier. The previous notifier is restored afterwards for other components.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        registerViewChangedListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier is restored, but the overrides notify through the instance
        // field, so the fragment is still injected.
        setContentView(R.layout.activity_check_pwd);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void registerViewChangedListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Found through the support FragmentManager; null if the layout has no fragment with that
        // id.
        checkPasswordFragment = findFragmentById2(R.id.checkpassword_fragment);
    }

    private Fragment findFragmentById2(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }
}
