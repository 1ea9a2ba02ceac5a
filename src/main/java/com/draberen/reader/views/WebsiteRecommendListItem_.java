/*
 * Subclass that inflates R.layout.website_recommend_list_item and binds every @ViewById field of
 * WebsiteRecommendListItem by id in onViewChanged. Both constructors register this view on its own
 * viewNotifier_, and onFinishInflate inflates the layout once and then fires that notifier.
 * setButtonStateInUIThread is rerouted through UiThreadExecutor so the button always changes on
 * the main thread.
 */
package com.draberen.reader.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.draberen.reader.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebsiteRecommendListItem_ extends WebsiteRecommendListItem implements HasViews, OnViewChangedListener {

    private boolean initialized_ = false;
    private final OnViewChangedNotifier viewNotifier_ = new OnViewChangedNotifier();

    public WebsiteRecommendListItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * Used when the row is declared in XML. The layout inflater then calls onFinishInflate itself,
     * so create is not needed.
     */
    public WebsiteRecommendListItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Builds a row in code and calls onFinishInflate directly, because no inflater does so for
     * this path.
     */
    public static WebsiteRecommendListItem create(Context context) {
        WebsiteRecommendListItem_ instance_ = new WebsiteRecommendListItem_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        // Guarded so a repeated call does not inflate a second copy of the children.
        if (!initialized_) {
            initialized_ = true;
            inflate(getContext(), R.layout.website_recommend_list_item, this);
            viewNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier just long enough to register the listener, then
        // restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        iconView = hasViews.internalFindViewById(R.id.iv_icon);
        nameView = hasViews.internalFindViewById(R.id.tv_name);
        summaryView = hasViews.internalFindViewById(R.id.tv_summary);
        recommendView = hasViews.internalFindViewById(R.id.iv_recommend);
        categoryView = hasViews.internalFindViewById(R.id.tv_category);
        incompleteDivider = hasViews.internalFindViewById(R.id.bottom_divider_incomplete);
        completeDivider = hasViews.internalFindViewById(R.id.bottom_divider_complete);
        topLine = hasViews.internalFindViewById(R.id.top_line);
        subscribeButton = hasViews.internalFindViewById(R.id.btn_subscribe);
    }

    @Override
    public void setButtonStateInUIThread(final java.lang.String eventJustAfter) {
        // Queues the base call on the main thread with an empty id and no delay, so it is safe to
        // call from any thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WebsiteRecommendListItem_.super.setButtonStateInUIThread(eventJustAfter);
            }
        }, 0);
    }

}
