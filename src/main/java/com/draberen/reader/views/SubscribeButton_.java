/*
 * Supplies SubscribeButton's view binding, click wiring, API injection and threading. The
 * constructors register this instance with its own OnViewChangedNotifier and set
 * websiteRepository. The first onFinishInflate inflates the layout and triggers onViewChanged,
 * which binds the four child views, attaches click listeners and then calls setupViews. The UI
 * methods are re-posted to the main thread through UiThreadExecutor, and the work methods run on
 * BackgroundExecutor, so callers may invoke them from any thread.
 */
package com.draberen.reader.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.draberen.reader.R;
import com.draberen.reader.api.ReaderApiSingleton;
import com.draberen.reader.models.Website;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import smartisan.widget.ShadowButton;

public final class SubscribeButton_
extends SubscribeButton
implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated a second time if onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    public SubscribeButton_(Context context) {
        super(context);
        init_();
    }

    public SubscribeButton_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SubscribeButton_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.subscribe_button, this);
            viewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier is swapped so that registration lands on this instance's notifier,
        // then restored for any enclosing component.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Assigned during construction, before any click can start a task that uses it.
        websiteRepository = ReaderApiSingleton.getInstance(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        subscribeTextButton = ((ShadowButton) hasViews.internalFindViewById(R.id.tv_subscribe));
        subscribeIcon = ((ImageView) hasViews.internalFindViewById(R.id.iv_subscribe));
        unsubscribeIcon = ((ImageView) hasViews.internalFindViewById(R.id.iv_unsubscribe));
        loadingView = hasViews.internalFindViewById(R.id.loading);
        // Listeners are attached only to views the layout contains; each one forwards to the
        // matching annotated click method.
        if (unsubscribeIcon != null) {
            unsubscribeIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onUnsubscribeIconClicked();
                }

            });
        }
        if (subscribeTextButton != null) {
            subscribeTextButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSubscribeTextClicked();
                }

            });
        }
        if (subscribeIcon != null) {
            subscribeIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSubscribeIconClicked();
                }

            });
        }
        // setupViews reads the view fields, so it has to follow binding; the inflation guard means
        // it runs only once.
        setupViews();
    }

    @Override
    public void setButtonState(final String isSubscribed) {
        // Lets the background tasks call setButtonState, while the views themselves change only on
        // the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SubscribeButton_.super.setButtonState(isSubscribed);
            }
        }, 0L);
    }

    @Override
    void onWebsiteStatusChanged(final String siteId, final String isSubscribed, final String siteSortId) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SubscribeButton_.super.onWebsiteStatusChanged(siteId, isSubscribed, siteSortId);
            }
        }, 0L);
    }

    @Override
    void refreshSubscribeState() {
        // Uses an empty id, so cancelAll(TASK_TAG) in onDetachedFromWindow does not cancel this
        // refresh.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SubscribeButton_.super.refreshSubscribeState();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void subscribeInBackground(final Website website) {
        // The id equals TASK_TAG, so onDetachedFromWindow can cancel this task. Any exception is
        // passed to the thread's default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("task_id_SubscribeButton", 0L, "") {
            @Override
            public void execute() {
                try {
                    SubscribeButton_.super.subscribeInBackground(website);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void unsubscribeInBackground(final Website website) {
        // Uses the same task id and exception handling as subscribeInBackground.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("task_id_SubscribeButton", 0L, "") {
            @Override
            public void execute() {
                try {
                    SubscribeButton_.super.unsubscribeInBackground(website);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
