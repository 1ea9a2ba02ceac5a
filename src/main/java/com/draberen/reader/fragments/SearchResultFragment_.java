/*
 * Subclass of SearchResultFragment that binds its views, sets the search repository, and sends
 * selected calls to the UI thread or to a background executor. onCreate registers this object with
 * its own notifier while the superclass onCreate runs. onCreateView inflates the layout when the
 * superclass returns no view. onViewCreated then fires onViewChanged, which looks up the view
 * fields, attaches a click listener and calls initViews. The volatile mIsDestroyed flag is cleared
 * in onCreateView and set in onDestroyView, so UI-thread tasks that run while no view exists do
 * nothing. Instances come from builder(), which attaches the builder's arguments.
 */
package com.draberen.reader.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draberen.pullToRefresh.PullToRefreshListView;
import com.draberen.reader.R;
import com.draberen.reader.api.ReaderApiSingleton;
import com.draberen.reader.models.Article;
import com.draberen.reader.models.Website;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import smartisan.widget.SearchBar;

public final class SearchResultFragment_ extends SearchResultFragment implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier: it gets this object as its listener during onCreate, and
     * onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Read from posted runnables, hence volatile. It starts true, so a UI-thread task that runs
     * before onCreateView is skipped.
     */
    private volatile boolean mIsDestroyed = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the current one and returns the previous
        // one, so registerOnViewChangedListener in initListeners lands on it. The previous
        // notifier is put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initListeners(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null until onCreateView and again after onDestroyView, so lookups in those gaps
        // yield null fields rather than stale views.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass takes precedence. Only when it is null is
        // fragment_search_result inflated, without attaching it to container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_search_result, container, false);
        }
        // From here on, posted UI-thread tasks may run their superclass method.
        mIsDestroyed = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the content view and each bound view field so the destroyed hierarchy is not held.
        // Setting mIsDestroyed last turns pending UI tasks into no-ops.
        contentView_ = null;
        searchBar = null;
        searchList = null;
        emptySearchView = null;
        loadingView = null;
        hintText = null;
        mIsDestroyed = true;
    }

    private void initListeners(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Assigned before super.onCreate runs, so superclass code in onCreate can already use
        // searchRepository.
        searchRepository = ReaderApiSingleton.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged on this instance only after the superclass has handled the view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SearchResultFragmentBuilder builder() {
        return new SearchResultFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every lookup goes through internalFindViewById, so an id absent from the layout leaves
        // the field null instead of throwing.
        searchBar = ((SearchBar) hasViews.internalFindViewById(R.id.search_bar));
        searchList = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.search_list));
        emptySearchView = hasViews.internalFindViewById(R.id.empty_search);
        loadingView = hasViews.internalFindViewById(R.id.search_loading);
        hintText = ((TextView) hasViews.internalFindViewById(R.id.empty_primary_hint));
        View listBackground = hasViews.internalFindViewById(R.id.list_background);
        // The click on list_background is routed to onSearchClicked only when that view exists in
        // the layout.
        if (listBackground != null) {
            listBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSearchClicked();
                }
            });
        }
        // initViews runs last, so it sees every view field already assigned.
        initViews();
    }

    @Override
    void resubmitQuery() {
        // Posted with zero delay, so the superclass method runs later on the main thread, and only
        // if the view still exists at that moment.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (!SearchResultFragment_.this.mIsDestroyed) {
                    SearchResultFragment_.super.resubmitQuery();
                }
            }
        }, 0L);
    }

    @Override
    public void showEmptyState() {
        // Same deferred dispatch as resubmitQuery, guarded by mIsDestroyed.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (!SearchResultFragment_.this.mIsDestroyed) {
                    SearchResultFragment_.super.showEmptyState();
                }
            }
        }, 0L);
    }

    @Override
    void hideKeyboard() {
        // Guarded by getActivity() rather than mIsDestroyed, so it still runs after onDestroyView
        // as long as the fragment is attached.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    SearchResultFragment_.super.hideKeyboard();
                }
            }
        }, 0L);
    }

    @Override
    void showResults(final List<Website> websites, final List<Article> articles, final int totalRequestWebsitesNum, final int totalRequestArticlesNum, final int requestId) {
        // The parameters are final so the runnable can capture them. Results arriving after
        // onDestroyView are dropped instead of being applied to null views.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (!SearchResultFragment_.this.mIsDestroyed) {
                    SearchResultFragment_.super.showResults(websites, articles, totalRequestWebsitesNum, totalRequestArticlesNum, requestId);
                }
            }
        }, 0L);
    }

    @Override
    public void reloadFirstPage() {
        // Same deferred dispatch as resubmitQuery, guarded by mIsDestroyed.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (!SearchResultFragment_.this.mIsDestroyed) {
                    SearchResultFragment_.super.reloadFirstPage();
                }
            }
        }, 0L);
    }

    @Override
    void loadPage(final int totalRequestWebsitesNum, final String requestId) {
        // Runs the superclass loadPage on BackgroundExecutor under the id task_search_all. Any
        // Throwable is passed to the default uncaught exception handler along with the worker
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("task_search_all", 0L, "") {
            @Override
            public void execute() {
                try {
                    SearchResultFragment_.super.loadPage(totalRequestWebsitesNum, requestId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The builder's args bundle becomes the fragment arguments. build() simply delegates to
     * createFragment(), which returns a new SearchResultFragment_.
     */
    public static class SearchResultFragmentBuilder extends FragmentBuilder<SearchResultFragment_.SearchResultFragmentBuilder, SearchResultFragment> {

        @Override
        public SearchResultFragment build() {
            return createFragment();
        }

        public SearchResultFragment createFragment() {
            SearchResultFragment_ searchResultFragment = new SearchResultFragment_();
            searchResultFragment.setArguments(args);
            return searchResultFragment;
        }

    }

}
