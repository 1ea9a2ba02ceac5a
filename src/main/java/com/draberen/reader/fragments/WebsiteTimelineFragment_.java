/*
 * Concrete runtime class of the timeline fragment, made through builder(). It injects the API
 * object in onCreate and, once the view exists, finds the three views and calls init. Each
 * background method is overridden to queue its parent body on BackgroundExecutor under the shared
 * task id, and each UI-thread method posts its parent body through UiThreadExecutor. A queued body
 * is skipped if the view is gone by the time it runs (for loadArticles and showContent, if there
 * is no host activity). The volatile viewDestroyed flag is the state those threads share.
 */
package com.draberen.reader.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draberen.pullToRefresh.PullToRefreshListView;
import com.draberen.reader.R;
import com.draberen.reader.api.ReaderApiSingleton;
import com.draberen.reader.models.Article;
import com.draberen.reader.models.Website;
import com.draberen.reader.views.StateView;
import com.draberen.reader.views.WebsiteRecommendListItem;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebsiteTimelineFragment_ extends WebsiteTimelineFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
    private View rootView;
    /**
     * Starts true and is false only between onCreateView and onDestroyView, so work that runs
     * outside that window does nothing.
     */
    private volatile boolean viewDestroyed = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier during injection so that registerOnViewChangedListener
        // binds to it, then restores whichever notifier was active before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (rootView == null ? null : ((T) rootView.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // The parent chain returns no view, so this falls back to inflating the timeline
            // layout; viewDestroyed is cleared only once a view exists.
            rootView = inflater.inflate(R.layout.fragment_website_timeline, container, false);
        }
        viewDestroyed = false;
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view fields and setting the flag make later queued tasks skip, instead of
        // touching views that are no longer shown.
        rootView = null;
        listView = null;
        stateView = null;
        fixedHeader = null;
        viewDestroyed = true;
    }

    private void initInjections(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        websiteApi = ReaderApiSingleton.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on this fragment's notifier, which binds the views and runs init,
        // so init runs again each time the view is recreated.
        viewChangedNotifier.notifyViewChanged(this);
    }

    public static WebsiteTimelineFragmentBuilder builder() {
        return new WebsiteTimelineFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.lv_websites));
        stateView = ((StateView) hasViews.internalFindViewById(R.id.state_view));
        fixedHeader = ((WebsiteRecommendListItem) hasViews.internalFindViewById(R.id.fixed_header));
        // init needs the three views bound first, since it uses listView and fixedHeader directly
        // and stateView through reload.
        init();
    }

    @Override
    void loadArticles(final String siteId, final int currentPage, final int pageSize) {
        // Queued with no delay under the task id that WebsiteTimelineFragment.onDestroy cancels.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("task_id_WebsiteTimelineFragment", 0L, "") {
            @Override
            public void execute() {
                try {
                    // Checks for a host activity rather than viewDestroyed, matching the
                    // detached-state guard on loadArticles.
                    if (getActivity() != null) {
                        WebsiteTimelineFragment_.super.loadArticles(siteId, currentPage, pageSize);
                    }
                } catch (Throwable e) {
                    // A failure is passed to the default uncaught-exception handler, so it is
                    // reported like an uncaught exception on this thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void fetchPage(final int currentPage, final int pageSize, final boolean loadMore) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("task_id_WebsiteTimelineFragment", 0L, "") {
            @Override
            public void execute() {
                try {
                    // Checked when the queued task starts; a fetch already past this point still
                    // runs, and its UI updates are then dropped by the checks in the posted
                    // methods.
                    if (!viewDestroyed) {
                        WebsiteTimelineFragment_.super.fetchPage(currentPage, pageSize, loadMore);
                    }
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void hideListAndShowEmpty() {
        // Posted to the main thread with no delay; the flag is checked there, the same thread on
        // which onDestroyView sets it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (!viewDestroyed) {
                    WebsiteTimelineFragment_.super.hideListAndShowEmpty();
                }
            }
        }, 0L);
    }

    @Override
    void showStateLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (!viewDestroyed) {
                    WebsiteTimelineFragment_.super.showStateLoading();
                }
            }
        }, 0L);
    }

    @Override
    public void showRetry(final View.OnClickListener retryClick) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (!viewDestroyed) {
                    WebsiteTimelineFragment_.super.showRetry(retryClick);
                }
            }
        }, 0L);
    }

    @Override
    public void showOffline() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (!viewDestroyed) {
                    WebsiteTimelineFragment_.super.showOffline();
                }
            }
        }, 0L);
    }

    @Override
    public void showContent() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // Uses an attached-activity check instead of viewDestroyed.
                if (getActivity() != null) {
                    WebsiteTimelineFragment_.super.showContent();
                }
            }
        }, 0L);
    }

    @Override
    void loadWebsite() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("task_id_WebsiteTimelineFragment", 0L, "") {
            @Override
            public void execute() {
                try {
                    if (!viewDestroyed) {
                        WebsiteTimelineFragment_.super.loadWebsite();
                    }
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void bindWebsite(final Website site) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (!viewDestroyed) {
                    WebsiteTimelineFragment_.super.bindWebsite(site);
                }
            }
        }, 0L);
    }

    @Override
    void showArticles(final int currentPage, final List<Article> articles, final int totalPage) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (!viewDestroyed) {
                    WebsiteTimelineFragment_.super.showArticles(currentPage, articles, totalPage);
                }
            }
        }, 0L);
    }

    @Override
    void setFooterState(final int currentPage) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (!viewDestroyed) {
                    WebsiteTimelineFragment_.super.setFooterState(currentPage);
                }
            }
        }, 0L);
    }

    /**
     * build and create both return a new WebsiteTimelineFragment_ carrying the builder's args.
     */
    public static class WebsiteTimelineFragmentBuilder extends FragmentBuilder<WebsiteTimelineFragment_.WebsiteTimelineFragmentBuilder, WebsiteTimelineFragment> {

        @Override
        public WebsiteTimelineFragment build() {
            return create();
        }

        public WebsiteTimelineFragment create() {
            WebsiteTimelineFragment_ websiteTimelineFragment = new WebsiteTimelineFragment_();
            websiteTimelineFragment.setArguments(args);
            return websiteTimelineFragment;
        }

    }

}
