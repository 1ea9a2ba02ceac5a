/*
 * Concrete HomeSubButton built on AndroidAnnotations. Construction sets websiteRepository and
 * registers this view for binding. onFinishInflate inflates the home layout and triggers
 * onViewChanged, which finds the child views, attaches click handlers and calls setupViews.
 * setButtonState and onWebsiteStatusChanged are re-posted to the UI thread. Refresh, subscribe and
 * unsubscribe run on BackgroundExecutor, and any throwable from them goes to the default uncaught
 * exception handler.
 */
package com.draberen.reader.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draberen.reader.R;
import com.draberen.reader.api.ReaderApiSingleton;
import com.draberen.reader.models.Website;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeSubButton_ extends HomeSubButton
        implements HasViews, OnViewChangedListener {

    /**
     * Stops the layout from being inflated a second time if onFinishInflate runs again.
     */
    private boolean inflated = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HomeSubButton_(Context context) {
        super(context);
        init_();
    }

    public HomeSubButton_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public HomeSubButton_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            // The layout is inflated into this view, so the child views exist before
            // notifyViewChanged binds them.
            inflate(getContext(), R.layout.subscribe_button_home, this);
            // Calls onViewChanged on this instance, which init_ registered with this notifier.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This instance's notifier is made current only while the view registers itself, and then
        // the previous one is restored. As a result, the registration lands on this view's
        // notifier and not on whichever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);

        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs in every constructor, so the repository is set before any subscribe call.
        websiteRepository = ReaderApiSingleton.getInstance(this.getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        textView = (TextView) hasViews.internalFindViewById(R.id.tv_subscribe);
        subscribeIcon = (ImageView) hasViews.internalFindViewById(R.id.iv_subscribe);
        unsubscribeIcon = (ImageView) hasViews.internalFindViewById(R.id.iv_unsubscribe);
        loadingView = hasViews.internalFindViewById(R.id.loading);
        // This later lookup is the value textView keeps, so the text click handler and setupViews
        // use the tv_subscribe_home view.
        textView = (TextView) hasViews.internalFindViewById(R.id.tv_subscribe_home);

        // Each click handler is attached only if the layout contains that view; views it lacks
        // stay null.
        if (unsubscribeIcon != null) {
            unsubscribeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeSubButton_.this.onUnsubscribeIconClicked();
                }
            });
        }

        if (textView != null) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeSubButton_.this.onSubscribeTextClicked();
                }
            });
        }

        if (subscribeIcon != null) {
            subscribeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeSubButton_.this.onSubscribeIconClicked();
                }
            });
        }

        // Runs only after all views are bound, since it uses textView and loadingView.
        setupViews();
    }

    @Override
    public void setButtonState(final String state) {
        // Posted with no delay to the UI thread, so a background task can call this to change the
        // displayed state.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeSubButton_.super.setButtonState(state);
            }
        }, 0L);
    }

    @Override
    void onWebsiteStatusChanged(final String siteId, final String status, final String name) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeSubButton_.super.onWebsiteStatusChanged(siteId, status, name);
            }
        }, 0L);
    }

    @Override
    void refreshSubscribeState() {
        // Runs the superclass refresh off the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    HomeSubButton_.super.refreshSubscribeState();
                } catch (Throwable e) {
                    // Instead of being lost inside the executor, the error is handed to the
                    // default uncaught exception handler, as a crash on this thread would be.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void subscribeInBackground(final Website website) {
        // Subscribe and unsubscribe share this task id, so both can be cancelled through
        // BackgroundExecutor by that one id.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("task_id_SubscribeButton", 0L, "") {
            @Override
            public void execute() {
                try {
                    HomeSubButton_.super.subscribeInBackground(website);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void unsubscribeInBackground(final Website website) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("task_id_SubscribeButton", 0L, "") {
            @Override
            public void execute() {
                try {
                    HomeSubButton_.super.unsubscribeInBackground(website);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
