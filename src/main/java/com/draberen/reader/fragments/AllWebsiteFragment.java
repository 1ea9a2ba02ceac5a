/*
 * Shows a paged list of websites. On first view it puts cached rows from RecommendDao on screen,
 * then asks ReaderApi for the same page, caches the result and refreshes the adapter. Pulling up
 * asks for the next page and appends it; pageIndex holds the last page requested and moves back
 * when a request fails. Network and database work runs as background tasks while list updates run
 * on the UI thread, so websites and pageIndex are shared across both. A StatusFlag event can
 * trigger a refetch of every row shown.
 */
package com.draberen.reader.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.draberen.pullToRefresh.PullToRefreshBaseView;
import com.draberen.pullToRefresh.PullToRefreshListView;
import com.draberen.reader.R;
import com.draberen.reader.api.ReaderApi;
import com.draberen.reader.database.RecommendDao;
import com.draberen.reader.models.Website;
import com.draberen.reader.models.events.StatusFlag;
import com.draberen.reader.models.response.WebsitePageDataResponse;
import com.draberen.reader.utils.CommonUtils;
import com.draberen.reader.views.StateView;
import com.draberen.reader.views.adapter.WebsiteAdapter;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import smartisan.widget.SmartisanComboTitleBar;

@EFragment(R.layout.fragment_all_websites)
public class AllWebsiteFragment extends BaseFragment {
    /**
     * Holds the last list put on screen, either a cached page or the latest fetched page, not all
     * pages together. Whether it is empty decides if a failed fetch offers a retry.
     */
    List<Website> websites;
    /**
     * Floor for moving pageIndex back after a failed fetch.
     */
    final int initialPage = 0;
    int pageIndex = 0;
    /**
     * Pull-down reloads from page 0, and pull-up requests the page after pageIndex.
     */
    public PullToRefreshBaseView.OnRefreshListener refreshListener = new PullToRefreshBaseView.OnRefreshListener() {
        @Override
        public void onPullDownToRefresh() {
            AllWebsiteFragment.this.reload();
        }

        @Override
        public void onPullUpToRefresh() {
            AllWebsiteFragment.this.loadNextPage();
        }

        @Override
        public void onRefreshReset() {
        }
    };
    @ViewById(R.id.lv_websites)
    PullToRefreshListView listView;
    @Bean(WebsiteAdapter.class)
    WebsiteAdapter websiteAdapter;
    @Bean(ReaderApi.class)
    ReaderApi websiteService;
    @ViewById(R.id.state_view)
    StateView stateView;
    @ViewById(R.id.smartisan_titlebar)
    SmartisanComboTitleBar titleBar;

    @Background(id = "task_network_id")
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    void loadWebsites(int page, int pageSize) {
        // Cached rows are shown with pageCount -1, so load-more stays off until the network answer
        // gives a real page count.
        this.websites = RecommendDao.getRecommendPage(getActivity(), page, pageSize);
        showWebsites(page, -1, this.websites);
        fetchWebsites(page, pageSize);
    }

    @Background(id = "task_network_id")
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    void cacheWebsites(int page, List<Website> websites) {
        // A fresh first page replaces the stored list of this type, while later pages are saved
        // without clearing it.
        if (page == 0) {
            RecommendDao.deleteByType(getActivity(), "type_recommend_site_list");
        }
        RecommendDao.saveRecommendations(getActivity(), websites, "type_recommend_site_list");
    }

    @Background(id = "task_network_id")
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    void fetchWebsites(int page, int pageSize) {
        WebsitePageDataResponse response = this.websiteService.getWebsites(page, pageSize);
        // On failure, a retry action is set only when nothing is shown yet. Retry always refetches
        // page 0 with 20 items. A failed next page is asked for again by the next pull-up.
        if (!response.isSuccess() || response.getData() == null) {
            // Example: loadNextPage moved pageIndex from 2 to 3 and page 3 failed, so pageIndex
            // returns to 2. A failed page 0 leaves it at 0.
            if (page > this.initialPage) {
                this.pageIndex = page - 1;
            }
            if (CommonUtils.isListEmpty(this.websites)) {
                showStateAction(2, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AllWebsiteFragment.this.stateView.showLoading();
                        AllWebsiteFragment.this.fetchWebsites(0, 20);
                    }
                });
            }
        } else {
            // websites now holds only this page and replaces any cached list.
            this.websites = (List) response.getData().getBody();
            cacheWebsites(page, this.websites);
            showWebsites(page, response.getData().getPageCount(), this.websites);
        }
        // Runs on success and failure alike, so the list's refresh state is closed after every
        // request.
        finishRefresh();
    }

    @UiThread
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    void showWebsites(int page, int pageCount, List<Website> websites) {
        // Page 0 replaces the adapter rows, which covers cached data, reloads and account
        // refetches; any other page is appended.
        if (page == 0) {
            this.websiteAdapter.setData(websites);
        } else {
            this.websiteAdapter.appendData(websites);
        }
        // With no rows, the state view keeps whatever it showed, such as loading or the retry
        // action.
        if (this.websiteAdapter.getCount() != 0) {
            this.stateView.hideAllStates();
        }
        // a pageCount of -1 marks cached data
        if (pageCount == -1 || page >= pageCount - 1) {
            // Example: with pageCount 5, page 3 leaves load-more on (3 < 4) and page 4 turns it
            // off, since the last page index is pageCount minus 1.
            this.listView.disableLoadMore();
        } else {
            this.listView.enableLoadMore();
        }
    }

    @AfterViews
    void initViews() {
        // The loading state stays up until showWebsites finds rows in the adapter.
        setStateView(this.stateView);
        this.stateView.showLoading();
        this.titleBar.setCenterContentText(getString(R.string.all_site));
        this.titleBar.setLeftViewClickListener(new SmartisanComboTitleBar.LeftViewClickListener() {
            @Override
            public void onLeftClick(View view) {
                AllWebsiteFragment.this.closeActivity();
            }
        });
        this.websiteAdapter.setMode(1);
        this.listView.setAdapter(this.websiteAdapter);
        this.listView.setRefreshListener(this.refreshListener);
        // Pull-down is turned off, so from the list only pull-up paging is offered.
        this.listView.setEnabledPullDownToRefresh(false);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The tapped Website is passed as a parcel under the key "site" to the started
                // component.
                Website site = (Website) adapterView.getAdapter().getItem(position);
                Bundle bundle = new Bundle();
                bundle.putParcelable("site", site);
                CommonUtils.startComponentActivityWithArgs(AllWebsiteFragment.this.getActivity(), 40, bundle, false);
            }
        });
        // Starts with 20 items, the same size that reload, next-page and retry use.
        loadWebsites(0, 20);
    }

    @UiThread
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    void finishRefresh() {
        // After a failed next page, pageIndex has already been moved back, so this checks the last
        // page still counted as requested.
        if (this.pageIndex > 0) {
            this.listView.onRefreshComplete(0);
        } else {
            this.listView.onRefreshComplete(1);
        }
    }

    void reload() {
        // Resetting pageIndex makes the next pull-up ask for page 1 again.
        this.pageIndex = 0;
        fetchWebsites(this.pageIndex, 20);
    }

    void loadNextPage() {
        // The index moves forward before the fetch, so the requested page is always the one after
        // the last request; a failed fetch moves it back.
        this.pageIndex++;
        fetchWebsites(this.pageIndex, 20);
    }

    void closeActivity() {
        getActivity().finish();
    }

    /**
     * A login or logout reaches the list through onAccountChanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StatusFlag flag) {
        onAccountChanged();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The subscription lasts from attach to detach, so StatusFlag events reach only an
        // attached fragment, and the unregister in onDetach keeps the bus from holding a detached
        // one.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAccountChanged() {
        super.onAccountChanged();
        // The refetch happens only when this call chain returns true.
        if (com.bytedance.sdk.account.c.e.a(getContext()).b()) {
            // Refetches from page 0, in one request, as many items as the adapter holds, so rows
            // already paged in stay shown. For example, three pages of 20 give one request for 60.
            // Before any list is set, the size is 0.
            int pageSize = this.websites == null ? 0 : this.websiteAdapter.getCount();
            fetchWebsites(0, pageSize);
        }
    }
}
