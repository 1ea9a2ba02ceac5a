/*
 * Subclass of CollectionListFragment that binds its views, supplies its ReaderApi services, and
 * runs each annotated method on the thread it is meant for. onCreate registers it with a private
 * OnViewChangedNotifier; onViewCreated then fires onViewChanged, which looks up the list and state
 * views and calls setupViews. Background methods are posted to BackgroundExecutor, and UI methods
 * go to the main thread and are dropped once the view has been destroyed.
 * CollectionFragmentBuilder creates instances with their arguments attached.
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
import com.draberen.reader.views.StateView;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CollectionListFragment_
        extends CollectionListFragment
        implements HasViews, OnViewChangedListener
{

    /**
     * Collects this fragment as a view-change listener during onCreate and notifies it from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Stays true until onCreateView and becomes true again in onDestroyView. The UI-thread
     * wrappers check it and skip the call, so late background results never touch a destroyed
     * view.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the registration in init_ goes to it, then restores
        // the previous notifier afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return contentView_ == null ? null : ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // When the parent class supplies no view, fragment_collection is inflated without
            // being attached to the container.
            contentView_ = inflater.inflate(R.layout.fragment_collection, container, false);
        }
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clears the bound views along with the content view; the base class's null checks on
        // listView rely on this.
        listView = null;
        stateView5 = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dataService = ReaderApiSingleton.getInstance(getActivity());
        localDataService = ReaderApiSingleton.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged, so views are bound and setupViews runs each time a new view is
        // created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CollectionListFragment_.CollectionFragmentBuilder newBuilder() {
        return new CollectionListFragment_.CollectionFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = ((PullToRefreshListView) hasViews.internalFindViewById(android.R.id.list));
        stateView5 = ((StateView) hasViews.internalFindViewById(R.id.state_view));
        // Runs after both views are bound, since setupViews uses them right away.
        setupViews();
    }

    @Override
    void loadArticles(final int page, final boolean showNetworkError) {
        // Runs on a background task with the id task_network_id, and only while getActivity() is
        // non-null. Any throwable goes to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("task_network_id", 0L, "") {

            @Override
            public void execute() {
                try {
                    if (getActivity() != null) {
                        CollectionListFragment_.super.loadArticles(page, showNetworkError);
                    }
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void showArticles(final int page, final int pageCount, final List<Article> myArticles) {
        // Posted to the main thread with no delay and skipped when the view is already destroyed.
        // The other UI-thread wrappers below follow the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                if (!viewDestroyed_) {
                    CollectionListFragment_.super.showArticles(page, pageCount, myArticles);
                }
            }
        }, 0L);
    }

    @Override
    void setArticles(final List<Article> myArticles) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                if (!viewDestroyed_) {
                    CollectionListFragment_.super.setArticles(myArticles);
                }
            }
        }, 0L);
    }

    @Override
    void updateLoadMoreState(final int page) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                if (!viewDestroyed_) {
                    CollectionListFragment_.super.updateLoadMoreState(page);
                }
            }
        }, 0L);
    }

    @Override
    public void showEmptyState() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                if (!viewDestroyed_) {
                    CollectionListFragment_.super.showEmptyState();
                }
            }
        }, 0L);
    }

    @Override
    public void showNetworkError() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                if (!viewDestroyed_) {
                    CollectionListFragment_.super.showNetworkError();
                }
            }
        }, 0L);
    }

    @Override
    void loadLocalArticles(final int page) {
        // Unlike loadArticles, this runs without checking for an attached activity, even though
        // the body calls getActivity().
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    CollectionListFragment_.super.loadLocalArticles(page);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void cacheArticles(final int page, final List<Article> myArticles) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    CollectionListFragment_.super.cacheArticles(page, myArticles);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void removeArticle(final Article article, final int position) {
        // The whole removal, including the check and the database delete, runs in this background
        // task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    CollectionListFragment_.super.removeArticle(article, position);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class CollectionFragmentBuilder
            extends FragmentBuilder<CollectionListFragment_.CollectionFragmentBuilder, CollectionListFragment>
    {

        @Override
        public CollectionListFragment build() {
            // Returns a new CollectionListFragment_ with the builder's args set.
            return buildFragment();
        }

        public CollectionListFragment buildFragment() {
            CollectionListFragment_ fragment_ = new CollectionListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
