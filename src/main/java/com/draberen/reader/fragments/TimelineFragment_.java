/*
 * Extends the timeline fragment to bind its views and move its annotated methods onto the right
 * threads. onCreate registers the fragment with its own view-change notifier; onViewCreated then
 * triggers onViewChanged, which assigns listView, emptyView and stateView and calls initViews. UI
 * methods are posted to the main thread and dropped once viewDestroyed_ is set, while
 * loadArticles, clearLocalCache and loadCachedArticles run on BackgroundExecutor under task ids,
 * each passing any throwable to the default uncaught exception handler.
 */
package com.draberen.reader.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draberen.pullToRefresh.PullToRefreshListView;
import com.draberen.reader.R;
import com.draberen.reader.models.Article;
import com.draberen.reader.views.StateView;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TimelineFragment_ extends TimelineFragment implements HasViews, OnViewChangedListener {


    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * True until onCreateView returns a view and again after onDestroyView; volatile because
     * posted and background tasks read it.
     */
    private volatile boolean viewDestroyed_ = true;

    public TimelineFragment_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null after onDestroyView has cleared contentView_, so late lookups find nothing.
        return ((contentView_ == null) ? null : ((T) contentView_.findViewById(id)));
    }

    public static TimelineFragment_.TimelineFragmentBuilder builder() {
        return new TimelineFragment_.TimelineFragmentBuilder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fragment_timeline is inflated only when the superclass supplies no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_timeline, container, false);
        }
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The superclass saves the browse position by reading listView, so the fields are nulled
        // only after it returns.
        super.onDestroyView();
        contentView_ = null;
        listView = null;
        emptyView = null;
        stateView = null;
        viewDestroyed_ = true;
    }

    private void registerViewListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = (PullToRefreshListView) hasViews.internalFindViewById(android.R.id.list);
        emptyView = (TextView) hasViews.internalFindViewById(android.R.id.empty);
        stateView = (StateView) hasViews.internalFindViewById(R.id.state_view);
        // initViews runs right after the fields are assigned and, unlike the settings fragment,
        // with no activity check.
        initViews();
    }

    @Override
    void finishRefreshAnimation() {
        // Each UI method here follows one pattern: queue on the main thread with no delay and call
        // the superclass only while the view exists, so a background load that ends after teardown
        // changes nothing.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (!viewDestroyed_) {
                    TimelineFragment_.super.finishRefreshAnimation();
                }
            }
        }, 0);
    }

    @Override
    void showArticles(final int page, final int pageCount, final List<Article> subList) {
        // page, pageCount and subList are captured as finals for the posted task, and the same
        // list reference is passed on.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (!viewDestroyed_) {
                    TimelineFragment_.super.showArticles(page, pageCount, subList);
                }
            }
        }, 0);
    }

    @Override
    void finishLoading(final int page) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (!viewDestroyed_) {
                    TimelineFragment_.super.finishLoading(page);
                }
            }
        }, 0);
    }

    @Override
    public void showLoadingState() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (!viewDestroyed_) {
                    TimelineFragment_.super.showLoadingState();
                }
            }
        }, 0);
    }

    @Override
    public void showErrorState(final View.OnClickListener listener) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (!viewDestroyed_) {
                    TimelineFragment_.super.showErrorState(listener);
                }
            }
        }, 0);
    }

    @Override
    public void showEmptyState() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (!viewDestroyed_) {
                    TimelineFragment_.super.showEmptyState();
                }
            }
        }, 0);
    }

    @Override
    void loadArticles(final String cursor, final int page, final int size) {
        // Network loads use task_network_id, which the cancelAll in onDestroy does not name,
        // unlike the two cache tasks below.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("task_network_id", 0, "") {
            @Override
            public void execute() {
                try {
                    TimelineFragment_.super.loadArticles(cursor, page, size);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void clearLocalCache() {
        // Shares task_id_TimelineFragment with loadCachedArticles, so the cancelAll in onDestroy
        // covers both.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("task_id_TimelineFragment", 0, "") {
            @Override
            public void execute() {
                try {
                    TimelineFragment_.super.clearLocalCache();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadCachedArticles(final int page, final int size, final TimelineFragment.TimelineCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("task_id_TimelineFragment", 0, "") {
            @Override
            public void execute() {
                try {
                    TimelineFragment_.super.loadCachedArticles(page, size, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class TimelineFragmentBuilder extends FragmentBuilder<TimelineFragment_.TimelineFragmentBuilder, TimelineFragment> {


        public TimelineFragmentBuilder() {
        }

        @Override
        public TimelineFragment build() {
            // build() returns this subclass, typed as the base fragment, with args from the
            // builder; builder() is the entry point.
            TimelineFragment_ fragment_ = new TimelineFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
