/*
 * Builds a BannerItemView in code. build constructs it and inflates banner_item into it once. It
 * then fills the view fields from the inflated children and calls setUpViews. The constructor
 * registers the instance with its own OnViewChangedNotifier, and onFinishInflate fires that
 * notifier after inflating, which triggers the field lookup.
 */
package com.draberen.reader.views;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.draberen.reader.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BannerItemViewInflated extends BannerItemView implements HasViews, OnViewChangedListener {
    private boolean inflated = false;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
    
    
    public BannerItemViewInflated(Context context) {
        super(context);
        init_();
    }
    
    /**
     * A view made in code gets no inflate callback from a layout, so build calls onFinishInflate
     * itself before returning.
     */
    public static BannerItemView build(Context context) {
        BannerItemViewInflated view = new BannerItemViewInflated(context);
        view.onFinishInflate();
        return view;
    }
    
    @Override
    public void onFinishInflate() {
        // The flag keeps a second onFinishInflate call from inflating the layout again.
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.banner_item, this);
            notifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }
    
    private void init_() {
        // Swaps this instance's notifier in just long enough to register the listener on it, then
        // restores the one that was active.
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
        avatarContainer = (FrameLayout) hasViews.internalFindViewById(R.id.avatar_container);
        bannerImage = (ImageView) hasViews.internalFindViewById(R.id.banner_image);
        title = (TextView) hasViews.internalFindViewById(R.id.title);
        content = (TextView) hasViews.internalFindViewById(R.id.content);
        avatar = (ImageView) hasViews.internalFindViewById(R.id.avatar);
        author = (TextView) hasViews.internalFindViewById(R.id.author);
        subscribeButton = (HomeSubButton) hasViews.internalFindViewById(R.id.btn_subscribe);
        more = (ImageView) hasViews.internalFindViewById(R.id.more);

        setUpViews();
    }

}
