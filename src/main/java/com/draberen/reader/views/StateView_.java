/*
 * Binds StateView's fields and inflates its layout. Construction registers this instance with its
 * own OnViewChangedNotifier. On the first onFinishInflate the layout is inflated into this view,
 * and the notifier then calls onViewChanged, which looks up the four child views by id and stores
 * them in the inherited fields.
 */
package com.draberen.reader.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.draberen.reader.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import smartisan.widget.SmartisanBlankView;

public final class StateView_
        extends StateView
        implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated a second time if onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public StateView_(Context context) {
        super(context);
        init_();
    }

    public StateView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public StateView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.state, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // registerOnViewChangedListener adds to whichever notifier is current, so this instance's
        // notifier is swapped in for the call. The previous one is then restored, which keeps the
        // registrations of any enclosing component separate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        retryView = hasViews.internalFindViewById(R.id.state_retry);
        loadingView = hasViews.internalFindViewById(R.id.state_loading);
        emptyView = ((SmartisanBlankView) hasViews.internalFindViewById(R.id.state_empty));
        refreshButton = hasViews.internalFindViewById(R.id.refresh_btn);
    }

}
