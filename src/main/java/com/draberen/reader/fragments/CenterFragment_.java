/*
 * A subclass of CenterFragment that binds the layout's views to the parent's fields and sends many
 * of the parent's methods to the UI thread or to a background executor. onCreate installs this
 * fragment's notifier, so init registers the fragment as a listener and sets dataRepository.
 * onViewCreated then fires that notifier, and onViewChanged looks up each view through rootView,
 * gathers the recommendation items, wires the background click and calls the parent's init(). Most
 * UI-bound methods post their work and skip it while viewDestroyed is true; refresh, hideKeyboard
 * and bindRecommendations check for an attached activity instead. loadData and searchPage run in
 * the background and pass any throwable to the default uncaught-exception handler.
 */
package com.draberen.reader.fragments;

import android.animation.AnimatorSet;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draberen.pullToRefresh.PullToRefreshListView;
import com.draberen.reader.R;
import com.draberen.reader.api.ReaderApiSingleton;
import com.draberen.reader.models.Category;
import com.draberen.reader.models.Website;
import com.draberen.reader.views.PullToRefreshScrollViewReader;
import com.draberen.reader.views.StateView;
import com.draberen.reader.views.WebsiteRecommendListItem;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import smartisan.widget.SearchBar;

public final class CenterFragment_ extends CenterFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Set in onCreateView and cleared in onDestroyView, so internalFindViewById returns null
     * outside that window.
     */
    private View rootView;
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
    /**
     * Read by posted UI tasks to drop work that arrives after the view is gone; volatile makes a
     * write on one thread visible to tasks that check it on another.
     */
    private volatile boolean viewDestroyed;

    public CenterFragment_()
    {
        // Starts true so UI work posted before any view exists is skipped rather than touching
        // null fields.
        viewDestroyed = true;
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // replaceNotifier returns the previous notifier, and installing this one first makes the
        // register call inside init attach to it; the previous notifier is put back after
        // super.onCreate, so the swap lasts only for this call.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        init(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int i)
    {
        // Returns null instead of throwing when there is no view, so any lookup made then leaves
        // its field null.
        if(rootView == null)
            return null;
        else
            return rootView.findViewById(i);
    }

    @Override
    public android.view.View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        // The parent's view is used when it supplies one, and the layout is inflated only when it
        // returns null; attachToRoot is false because the framework adds the returned view to the
        // container itself.
        rootView = super.onCreateView(layoutinflater, viewgroup, bundle);
        if(rootView == null)
            rootView = layoutinflater.inflate(R.layout.fragment_subscription_center, viewgroup, false);
        // This is the only place the flag is cleared, so guarded UI work runs only between
        // onCreateView and onDestroyView.
        viewDestroyed = false;
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Dropping every view reference lets the old hierarchy be collected while the fragment
        // instance lives on; the flag is set last, after all fields are cleared.
        rootView = null;
        recommendSiteContainer = null;
        stateView4 = null;
        scrollLayout = null;
        categoryList = null;
        searchBar = null;
        listBackground = null;
        searchList = null;
        emptySearchView = null;
        searchLoadingView = null;
        emptyHintView = null;
        viewDestroyed = true;
    }

    private void init(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before super.onCreate, so dataRepository is already set when the parent's onCreate
        // runs.
        dataRepository = ReaderApiSingleton.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // Binds the view fields and then calls init(), once the view exists.
        viewChangedNotifier.notifyViewChanged(this);
    }

    public static CenterFragmentBuilder builder()
    {
        return new CenterFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasviews)
    {
        // A view id that is missing from the layout leaves its field null rather than failing.
        recommendSiteContainer = (LinearLayout)hasviews.internalFindViewById(R.id.recommend_site_container);
        stateView4 = (StateView)hasviews.internalFindViewById(R.id.state_view);
        scrollLayout = (PullToRefreshScrollViewReader)hasviews.internalFindViewById(R.id.scroll_layout);
        categoryList = (RecyclerView)hasviews.internalFindViewById(R.id.categorys);
        searchBar = (SearchBar)hasviews.internalFindViewById(R.id.search_bar);
        listBackground = (ImageView)hasviews.internalFindViewById(R.id.list_background);
        searchList = (PullToRefreshListView)hasviews.internalFindViewById(R.id.search_list);
        emptySearchView = hasviews.internalFindViewById(R.id.empty_search);
        searchLoadingView = hasviews.internalFindViewById(R.id.search_loading);
        emptyHintView = (TextView)hasviews.internalFindViewById(R.id.empty_primary_hint);
        // Only items found in the layout are added, in id order, so the list holds zero to four
        // entries; for example, if wrli_2 is absent, items 0, 1 and 3 end up at indexes 0, 1 and
        // 2.
        ArrayList<WebsiteRecommendListItem> arraylist = new ArrayList<>();
        WebsiteRecommendListItem websiterecommendlistitem = (WebsiteRecommendListItem)hasviews.internalFindViewById(R.id.wrli_0);
        WebsiteRecommendListItem websiterecommendlistitem1 = (WebsiteRecommendListItem)hasviews.internalFindViewById(R.id.wrli_1);
        WebsiteRecommendListItem websiterecommendlistitem2 = (WebsiteRecommendListItem)hasviews.internalFindViewById(R.id.wrli_2);
        WebsiteRecommendListItem websiterecommendlistitem3 = (WebsiteRecommendListItem)hasviews.internalFindViewById(R.id.wrli_3);
        if(websiterecommendlistitem != null)
            arraylist.add(websiterecommendlistitem);
        if(websiterecommendlistitem1 != null)
            arraylist.add(websiterecommendlistitem1);
        if(websiterecommendlistitem2 != null)
            arraylist.add(websiterecommendlistitem2);
        if(websiterecommendlistitem3 != null)
            arraylist.add(websiterecommendlistitem3);
        // Guarded because the background image may be absent from the layout, in which case no
        // click handler is set.
        if(listBackground != null)
            listBackground.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    onSearchClick();
                }

            });
        recommendItems = arraylist;
        // Called last so the parent's init sees every view field and recommendItems already
        // assigned.
        init();
    }

    @Override
    void retrySearch()
    {
        // Hands the call to the UI thread, and the viewDestroyed check happens when the task runs,
        // not when it is posted.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                if(!viewDestroyed)
                    CenterFragment_.super.retrySearch();
            }
        }
, 0L);
    }

    @Override
    void refresh()
    {
        // Unlike most wrappers here, this checks only that the fragment is still attached to an
        // activity, not whether its view exists.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                if(getActivity() != null)
                    CenterFragment_.super.refresh();
            }
        }
, 0L);
    }

    @Override
    void loadData(final boolean forceUpdate)
    {
        // The parent's loadData runs off the UI thread, and only if an activity is attached when
        // the task starts; a throwable goes to the default handler so a worker failure is reported
        // rather than lost in the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute()
            {
                try
                {
                    if(getActivity() != null)
                        CenterFragment_.super.loadData(forceUpdate);
                }
                catch(Throwable throwable)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        }
);
    }

    @Override
    void stopRefreshing()
    {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                if(!viewDestroyed)
                    CenterFragment_.super.stopRefreshing();
            }
        }
, 0L);
    }

    @Override
    void updateContent(final List<Website> sites, final List<Category> categories)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                if(!viewDestroyed)
                    CenterFragment_.super.updateContent(sites, categories);
            }
        }
, 0L);
    }

    @Override
    void bindRecommendations(List<Website> list)
    {
        // Runs at once on the caller's thread with no posting, and does nothing when the fragment
        // is detached.
        if(getActivity() != null)
            super.bindRecommendations(list);
    }

    @Override
    void startAnimator(final AnimatorSet animatorSet)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                if(!viewDestroyed)
                    CenterFragment_.super.startAnimator(animatorSet);
            }
        }
, 0L);
    }

    @Override
    public void cancelSearch()
    {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                if(!viewDestroyed)
                    CenterFragment_.super.cancelSearch();
            }
        }
, 0L);
    }

    @Override
    void hideKeyboard()
    {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                if(getActivity() != null)
                    CenterFragment_.super.hideKeyboard();
            }
        }
, 0L);
    }

    @Override
    void showSearchResults(final List<Website> websites, final int page, final int pageSize, final int totalSize)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                if(!viewDestroyed)
                    CenterFragment_.super.showSearchResults(websites, page, pageSize, totalSize);
            }
        }
, 0L);
    }

    @Override
    void resetSearch()
    {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                if(!viewDestroyed)
                    CenterFragment_.super.resetSearch();
            }
        }
, 0L);
    }

    @Override
    public void showLoadingState()
    {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                if(!viewDestroyed)
                    CenterFragment_.super.showLoadingState();
            }
        }
, 0L);
    }

    @Override
    public void showErrorState(final View.OnClickListener listener)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                if(!viewDestroyed)
                    CenterFragment_.super.showErrorState(listener);
            }
        }
, 0L);
    }

    @Override
    void showContentState()
    {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                if(!viewDestroyed)
                    CenterFragment_.super.showContentState();
            }
        }
, 0L);
    }

    @Override
    void searchPage(final int page, final String queryString)
    {
        // The task carries the id task_search and, unlike loadData, runs the parent's search with
        // no attachment check.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("task_search", 0L, "") {

            @Override
            public void execute()
            {
                try
                {
                    CenterFragment_.super.searchPage(page, queryString);
                }
                catch(Throwable throwable)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        }
);
    }

    /**
     * Builds the subclass rather than the plain parent, so fragments made this way get the view
     * binding and thread routing above.
     */
    public static class CenterFragmentBuilder extends FragmentBuilder<CenterFragment_.CenterFragmentBuilder, CenterFragment>
    {

        @Override
        public CenterFragment build()
        {
            return createFragment();
        }

        public CenterFragment createFragment()
        {
            CenterFragment_ centerfragment_ = new CenterFragment_();
            // args holds whatever arguments were set on the builder before build is called.
            centerfragment_.setArguments(args);
            return centerfragment_;
        }

    }

}
