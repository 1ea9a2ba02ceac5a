/*
 * Subclass of WebsiteListFragment that supplies the adapter and API, binds the three view fields
 * and runs the loaders and view updates on the right threads. onCreate registers it as a
 * view-change listener while its own notifier is installed. onViewCreated fires that notifier,
 * which binds the views and calls initViews. Loaders run as BackgroundExecutor tasks, and network
 * fetches share the task id task_network_id. View updates are posted through UiThreadExecutor and,
 * except for showEmptyState, are dropped while viewDestroyed is set, so late background results
 * never reach nulled views.
 */
package com.draberen.reader.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draberen.pullToRefresh.PullToRefreshListView;
import com.draberen.reader.R;
import com.draberen.reader.api.ReaderApiSingleton;
import com.draberen.reader.views.StateView;
import com.draberen.reader.views.adapter.WebsiteAdapter_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import smartisan.widget.TitleBar;

public final class WebsiteListFragment_ extends WebsiteListFragment implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
    private View contentView;

    @Override public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only while injectBeans registers the listener, then the
        // previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        injectBeans(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return contentView == null? null: (T)contentView.findViewById(id);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_website_list, container, false);
        }
        // Clearing the flag here lets UI tasks posted from now on run.
        viewDestroyed = false;
        return contentView;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
        // Nulling the views and setting the flag makes pending UI tasks and the parent's null
        // checks skip their work.
        listView = null;
        titleBar = null;
        stateView = null;
        viewDestroyed = true;
    }

    private void injectBeans(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The adapter and API are fetched through their getInstance methods each time the fragment
        // is created.
        adapter = WebsiteAdapter_.getInstance_(getActivity());
        siteService = ReaderApiSingleton.getInstance(getActivity());
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        notifier.notifyViewChanged(this);
    }

    @Override public void onViewChanged(HasViews hasViews) {
        listView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.lv_websites));
        titleBar = ((TitleBar) hasViews.internalFindViewById(R.id.title_bar));
        stateView = ((StateView) hasViews.internalFindViewById(R.id.state_view));
        // The views must be bound before initViews, which uses titleBar, listView and stateView
        // directly.
        initViews();
    }

    /**
     * Starts true, so UI tasks posted before onCreateView are dropped.
     */
    private volatile boolean viewDestroyed = true;

    @Override
    void stopRefreshing(final int page) {
        // Posted with zero delay; the flag is checked when the task runs, not when it is posted,
        // so a view destroyed in between is respected.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (!viewDestroyed) {
                    WebsiteListFragment_.super.stopRefreshing(page);
                }
            }
        }, 0L);
    }

    @Override
    void setTitleText(final String title) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (!viewDestroyed) {
                    WebsiteListFragment_.super.setTitleText(title);
                }
            }
        }, 0L);
    }

    @Override
    void updateList(final int page, final int pageCount, final boolean showEmptyMsg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (!viewDestroyed) {
                    WebsiteListFragment_.super.updateList(page, pageCount, showEmptyMsg);
                }
            }
        }, 0L);
    }

    @Override
    void showRetryState() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (!viewDestroyed) {
                    WebsiteListFragment_.super.showRetryState();
                }
            }
        }, 0L);
    }

    @Override
    public void loadCategorySitesLocal() {
        // Runs the parent method only if the fragment still has an activity when the task
        // executes.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    if (getActivity() != null) {
                        WebsiteListFragment_.super.loadCategorySitesLocal();
                    }
                } catch (Throwable e) {
                    // Any throwable is passed to the default uncaught-exception handler instead of
                    // staying inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void showEmptyState() {
        // Runs on the UI thread without the viewDestroyed check used by the other UI tasks.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WebsiteListFragment_.super.showEmptyState();
            }
        }, 0L);
    }

    @Override
    void fetchSites(final int page, final int size, final boolean showErrMsg) {
        // Shares the task id task_network_id with fetchStarSites and fetchCategorySites; local
        // loads use an empty id.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("task_network_id", 0L, "") {
            @Override
            public void execute() {
                try {
                    WebsiteListFragment_.super.fetchSites(page, size, showErrMsg);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadLocalSites(final int page, final int size) {
        // Unlike loadCategorySitesLocal, this task runs without checking for an activity.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    WebsiteListFragment_.super.loadLocalSites(page, size);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void fetchStarSites(final int page, final int pageSize, final boolean showMsg) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("task_network_id", 0L, "") {
            @Override
            public void execute() {
                try {
                    WebsiteListFragment_.super.fetchStarSites(page, pageSize, showMsg);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadLocalStarSites(final int page, final int size) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    WebsiteListFragment_.super.loadLocalStarSites(page, size);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void fetchCategorySites(final int page, final boolean showMsg) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("task_network_id", 0L, "") {
            @Override
            public void execute() {
                try {
                    WebsiteListFragment_.super.fetchCategorySites(page, showMsg);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
