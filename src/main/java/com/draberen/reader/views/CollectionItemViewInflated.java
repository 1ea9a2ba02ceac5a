/*
 * Builds a CollectionItemView in code. build constructs it and calls onFinishInflate, which
 * inflates collection_item into it once. That call fires this instance's notifier, so
 * onViewChanged can fill the avatar, author, title and divider fields.
 */
package com.draberen.reader.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draberen.reader.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CollectionItemViewInflated extends CollectionItemView implements HasViews, OnViewChangedListener {
    private boolean inflated = false;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
    
    
    public CollectionItemViewInflated(Context context) {
        super(context);
        init_();
    }
    
    /**
     * Views made in code get no layout inflate callback, so build must call onFinishInflate before
     * bind is used, or the view fields stay null.
     */
    public static CollectionItemView build(Context context) {
        CollectionItemViewInflated view = new CollectionItemViewInflated(context);
        view.onFinishInflate();
        return view;
    }
    
    @Override
    public void onFinishInflate() {
        // Guards against a second inflation if onFinishInflate runs again.
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.collection_item, this);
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
        avatar = (ImageView) hasViews.internalFindViewById(R.id.avatar);
        author = (TextView) hasViews.internalFindViewById(R.id.author);
        title = (TextView) hasViews.internalFindViewById(R.id.title);
        headerDivider = hasViews.internalFindViewById(R.id.header_divder);
    }

}
