/*
 * Subclass that connects AllWebsiteFragment to its runtime. onCreate injects the adapter and API
 * client and registers for view-change notices; onViewCreated then binds the three views and runs
 * initViews. Background methods are re-posted as BackgroundExecutor tasks that run only while an
 * activity is attached. UI-thread methods are posted to the main thread and skipped once the view
 * is destroyed. viewDestroyed and the view fields follow the lifecycle between onCreateView and
 * onDestroyView.
 */
package com.draberen.reader.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draberen.pullToRefresh.PullToRefreshListView;
import com.draberen.reader.R;
import com.draberen.reader.api.ReaderApiSingleton;
import com.draberen.reader.models.Website;
import com.draberen.reader.views.StateView;
import com.draberen.reader.views.adapter.WebsiteAdapter_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import smartisan.widget.SmartisanComboTitleBar;

public final class AllWebsiteFragment_ extends AllWebsiteFragment implements HasViews, OnViewChangedListener {
    private View contentView_;
    /**
     * Starts true, so UI tasks posted before onCreateView do nothing. It is volatile because
     * posted runnables read it.
     */
    private volatile boolean viewDestroyed = true;
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in while beans are injected, so the listener
        // registration in injectBeans targets it. The old notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
        injectBeans(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no content view, and every lookup
        // returns null.
        if (this.contentView_ == null) {
            return null;
        }
        return this.contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (this.contentView_ == null) {
            // When the base class supplies no view, the layout is inflated without attaching it to
            // the container.
            this.contentView_ = inflater.inflate(R.layout.fragment_all_websites, container, false);
        }
        this.viewDestroyed = false;
        return this.contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.contentView_ = null;
        // The views are dropped along with the content view. viewDestroyed then makes pending UI
        // tasks skip super calls that would touch these null fields.
        this.listView = null;
        this.stateView = null;
        this.titleBar = null;
        this.viewDestroyed = true;
    }

    private void injectBeans(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.websiteAdapter = WebsiteAdapter_.getInstance_(getActivity());
        this.websiteService = ReaderApiSingleton.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies the listener registered in injectBeans, which leads to onViewChanged.
        this.viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.listView = (PullToRefreshListView) hasViews.internalFindViewById(R.id.lv_websites);
        this.stateView = (StateView) hasViews.internalFindViewById(R.id.state_view);
        this.titleBar = (SmartisanComboTitleBar) hasViews.internalFindViewById(R.id.smartisan_titlebar);
        // initViews runs only after all three views are looked up, since it uses each of them.
        initViews();
    }

    @Override
    void loadWebsites(final int page, final int pageSize) {
        // Each call queues a new task under the id task_network_id with no delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("task_network_id", 0L, "") {
            @Override
            public void execute() {
                try {
                    // A task whose fragment has lost its activity is dropped, since the base
                    // method passes getActivity() to RecommendDao.
                    if (AllWebsiteFragment_.this.getActivity() != null) {
                        AllWebsiteFragment_.super.loadWebsites(page, pageSize);
                    }
                } catch (Throwable e) {
                    // Any error, including a failed database or network call, goes to the
                    // process-wide default uncaught handler instead of staying inside the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void cacheWebsites(final int page, final List<Website> websites) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("task_network_id", 0L, "") {
            @Override
            public void execute() {
                try {
                    if (AllWebsiteFragment_.this.getActivity() != null) {
                        AllWebsiteFragment_.super.cacheWebsites(page, websites);
                    }
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void fetchWebsites(final int page, final int pageSize) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("task_network_id", 0L, "") {
            @Override
            public void execute() {
                try {
                    if (AllWebsiteFragment_.this.getActivity() != null) {
                        // Without an activity, this fetch also leaves pageIndex, the retry action
                        // and the list untouched.
                        AllWebsiteFragment_.super.fetchWebsites(page, pageSize);
                    }
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void showWebsites(final int page, final int pageCount, final List<Website> websites) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The check happens on the main thread when the task runs, not when it is posted,
                // so results that arrive after onDestroyView are dropped.
                if (!AllWebsiteFragment_.this.viewDestroyed) {
                    AllWebsiteFragment_.super.showWebsites(page, pageCount, websites);
                }
            }
        }, 0L);
    }

    @Override
    void finishRefresh() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // Skipped the same way, since finishRefresh uses listView.
                if (!AllWebsiteFragment_.this.viewDestroyed) {
                    AllWebsiteFragment_.super.finishRefresh();
                }
            }
        }, 0L);
    }
}
