/*
 * Subclass of HistoryListFragment that inflates fragment_history, binds its view fields and moves
 * the annotated methods onto executors. During onCreate it installs its own OnViewChangedNotifier
 * so registerViewListener adds this fragment as a listener; onViewCreated then notifies it, and
 * onViewChanged looks up the three views and calls setupViews. showEmptyState, hideEmptyState and
 * showArticles are posted to UiThreadExecutor and dropped once viewDestroyed is set, while
 * loadHistory and deleteArticle run on BackgroundExecutor. onDestroyView clears the view
 * references and sets the flag. Instances come from HistoryListFragmentBuilder.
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

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HistoryListFragment_ extends HistoryListFragment implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
    private View rootView;
    /**
     * Starts true, so UI tasks queued before onCreateView are dropped; it is false only between
     * onCreateView and onDestroyView. Volatile because tasks read it after being queued from other
     * threads.
     */
    private volatile boolean viewDestroyed = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes registration during onCreate go to this fragment's notifier; restoring
        // the previous one afterwards leaves other components' registrations unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int i) {
        // Returns null before onCreateView and after onDestroyView, so lookups outside that window
        // yield null views.
        return (rootView == null) ? null : (T) rootView.findViewById(i);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass wins; only a null result falls back to inflating
        // fragment_history without attaching it.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_history, container, false);
        }
        viewDestroyed = false;
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // View references are cleared after the superclass unregisters from EventBus, so later UI
        // tasks find viewDestroyed set instead of stale views.
        rootView = null;
        listView = null;
        emptyView = null;
        emptyMessageView = null;
        viewDestroyed = true;
    }

    private void registerViewListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewChangedNotifier.notifyViewChanged(this);
    }

    public static HistoryListFragmentBuilder createBuilder() {
        return new HistoryListFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs from onViewCreated; the fields must be bound before setupViews, which uses listView
        // immediately.
        listView = (PullToRefreshListView) hasViews.internalFindViewById(R.id.history_list);
        emptyView = (TextView) hasViews.internalFindViewById(android.R.id.empty);
        emptyMessageView = hasViews.internalFindViewById(R.id.empty_message);
        setupViews();
    }

    @Override
    void showEmptyState() {
        // Posted with no delay; viewDestroyed is checked when the task runs, not when it is
        // posted, so a background load finishing after the view is gone changes nothing.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (!viewDestroyed) {
                    HistoryListFragment_.super.showEmptyState();
                }
            }
        }, 0L);
    }

    @Override
    void hideEmptyState() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (!viewDestroyed) {
                    HistoryListFragment_.super.hideEmptyState();
                }
            }
        }, 0L);
    }

    @Override
    void showArticles(final List<Article> articles, final List<Article> secondaryArticles) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (!viewDestroyed) {
                    HistoryListFragment_.super.showArticles(articles, secondaryArticles);
                }
            }
        }, 0L);
    }

    @Override
    void loadHistory() {
        // Any Throwable from the reload is passed to the default uncaught-exception handler rather
        // than ending silently inside the executor task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    HistoryListFragment_.super.loadHistory();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void deleteArticle(final Article article, final int position) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    HistoryListFragment_.super.deleteArticle(article, position);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Passes the collected argument bundle to a new HistoryListFragment_; build returns it typed
     * as the base fragment.
     */
    public static class HistoryListFragmentBuilder extends FragmentBuilder<HistoryListFragment_.HistoryListFragmentBuilder, HistoryListFragment> {
        public HistoryListFragment createFragment() {
            HistoryListFragment_ frag_ = new HistoryListFragment_();
            frag_.setArguments(args);
            return frag_;
        }

        @Override
        public HistoryListFragment build() {
            return createFragment();
        }
    }
}
