/*
 * Builds an InterestListItemView in code. build constructs it and calls onFinishInflate, which
 * inflates interest_list_item into it once. That call fires this instance's notifier, so
 * onViewChanged can fill the check, label and drag handle fields.
 */
package com.draberen.reader.views;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.draberen.reader.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InterestListItemViewInflated extends InterestListItemView implements HasViews, OnViewChangedListener {
    private boolean inflated = false;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
    
    
    public InterestListItemViewInflated(Context context) {
        super(context);
        init_();
    }
    
    /**
     * Views made in code get no layout inflate callback, so build must call onFinishInflate before
     * bindCategory or the setters are used, or the fields stay null.
     */
    public static InterestListItemView build(Context context) {
        InterestListItemViewInflated view = new InterestListItemViewInflated(context);
        view.onFinishInflate();
        return view;
    }
    
    @Override
    public void onFinishInflate() {
        // Guards against a second inflation if onFinishInflate runs again.
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.interest_list_item, this);
            notifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }
    
    private void init_() {
        // Registers this view on its own notifier by swapping that notifier in briefly, then
        // restores the one active before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }
    
    @Override
    public void onViewChanged(HasViews hasViews) {
        itemCheck = (CheckedTextView) hasViews.internalFindViewById(R.id.item_check);
        label = (TextView) hasViews.internalFindViewById(R.id.item_label);
        dragHandle = (ImageView) hasViews.internalFindViewById(R.id.drag_handle);

    }

}
