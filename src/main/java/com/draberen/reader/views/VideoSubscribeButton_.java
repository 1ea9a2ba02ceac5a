/*
 * Binds the video subscribe button to its layout and to threads through AndroidAnnotations. Each
 * constructor calls init, which registers this object as a listener on its own notifier and
 * fetches the website service. onFinishInflate then inflates the layout once and fires that
 * notifier, so onViewChanged looks up the children, attaches click listeners and calls initViews.
 * setButtonState and onSubscribeResult repost the parent method to the UI thread.
 * loadSubscribeState, subscribeWebsite and unsubscribeWebsite run the parent method on a
 * background executor, so callers need not be on either thread.
 */
package com.draberen.reader.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draberen.reader.R;
import com.draberen.reader.service.WebsiteServiceFactory;
import com.draberen.reader.models.Website;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoSubscribeButton_ extends VideoSubscribeButton implements HasViews, OnViewChangedListener {
    /**
     * Guards against inflating the layout a second time if onFinishInflate runs again.
     */
    private boolean viewInflated = false;
    /**
     * This instance's own notifier: init registers the listener on it, and onFinishInflate fires
     * it after inflation.
     */
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    public VideoSubscribeButton_(Context context) {
        super(context);
        init();
    }

    public VideoSubscribeButton_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoSubscribeButton_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public void onFinishInflate() {
        if (!this.viewInflated) {
            this.viewInflated = true;
            // Attaches the layout's children to this view; without this call the notifier finds
            // nothing and every child field stays null.
            inflate(getContext(), R.layout.subscribe_button_video, this);
            this.viewChangedNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init() {
        // replaceNotifier makes this instance's notifier the current one so the static
        // registration attaches here. The previous notifier is restored at the end so the outer
        // context is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set during construction, so websiteService exists before inflation and before any click
        // or background task.
        this.websiteService = WebsiteServiceFactory.getInstance(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Looks up a child of this view, letting onViewChanged resolve ids through the HasViews
        // interface.
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.subscribeText = (TextView) hasViews.internalFindViewById(R.id.tv_subscribe);
        this.subscribeIcon = (ImageView) hasViews.internalFindViewById(R.id.iv_subscribe);
        this.unsubscribeIcon = (ImageView) hasViews.internalFindViewById(R.id.iv_unsubscribe);
        this.loadingView = hasViews.internalFindViewById(R.id.loading);
        // Each listener is attached only when its view was found, so a layout without one of these
        // ids leaves that field null instead of throwing.
        if (this.unsubscribeIcon != null) {
            this.unsubscribeIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoSubscribeButton_.this.onUnsubscribeClick();
                }
            });
        }
        if (this.subscribeText != null) {
            this.subscribeText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoSubscribeButton_.this.onSubscribeTextClick();
                }
            });
        }
        if (this.subscribeIcon != null) {
            this.subscribeIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoSubscribeButton_.this.onSubscribeIconClick();
                }
            });
        }
        // initViews runs last because it reads subscribeText, which is assigned only by the
        // lookups above.
        initViews();
    }

    @Override
    public void setButtonState(final String state) {
        // The parent method changes views, so it is posted to the UI thread with zero delay;
        // background tasks can then report state through this override.
        UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    VideoSubscribeButton_.super.setButtonState(state);
                }
            }, 0);
    }

    @Override
    void onSubscribeResult(final String str, final String str2, final String str3) {
        // Routes the result handling to the UI thread the same way, since the parent may update
        // the button from it.
        UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    VideoSubscribeButton_.super.onSubscribeResult(str, str2, str3);
                }
            }, 0);
    }

    @Override
    void loadSubscribeState() {
        // Runs the parent load off the UI thread; any Throwable is handed to the default uncaught
        // handler instead of vanishing inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
                @Override
                public void execute() {
                    try {
                        VideoSubscribeButton_.super.loadSubscribeState();
                    } catch (Throwable e) {
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }
            });
    }

    @Override
    public void subscribeWebsite(final Website website) {
        // Tagged with the same task id as unsubscribeWebsite, so both kinds of request share one
        // identifier in the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("task_id_SubscribeButton", 0, "") {
                @Override
                public void execute() {
                    try {
                        // Calling super skips this override, which would otherwise post the work
                        // back into the executor without end.
                        VideoSubscribeButton_.super.subscribeWebsite(website);
                    } catch (Throwable e) {
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }
            });
    }

    @Override
    public void unsubscribeWebsite(final Website website) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("task_id_SubscribeButton", 0, "") {
                @Override
                public void execute() {
                    try {
                        // Same pattern as subscribeWebsite: super avoids re-entering this
                        // override, and failures go to the default handler.
                        VideoSubscribeButton_.super.unsubscribeWebsite(website);
                    } catch (Throwable e) {
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }
            });
    }
}
