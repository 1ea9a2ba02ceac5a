/*
 * Shows a paged list of websites for one of three sources chosen by the activity intent: a
 * category's sites, recommended sites or subscribed sites. Each source first shows what its DAO
 * has stored, then fetches from ReaderApi on a background thread, saves the first page back and
 * hands the result to the adapter on the UI thread through updateList. Background loaders and UI
 * updates share the fields sites, page and dataSource; sites holds only the latest page, which
 * updateList either sets or appends. Pull-up, scrolling back to the top on an external display,
 * retry buttons and UploadStatus events all re-enter the same loaders.
 */
package com.draberen.reader.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.bytedance.sdk.account.c.e;
import com.draberen.pullToRefresh.PullToRefreshBaseView.OnRefreshListener;
import com.draberen.pullToRefresh.PullToRefreshListView;
import com.draberen.reader.R;
import com.draberen.reader.api.ReaderApi;
import com.draberen.reader.database.RecommendDao;
import com.draberen.reader.database.SublistDao;
import com.draberen.reader.database.WebsiteIndexDao;
import com.draberen.reader.models.Category;
import com.draberen.reader.models.Website;
import com.draberen.reader.models.events.UploadStatus;
import com.draberen.reader.models.response.WebsitePageDataResponse;
import com.draberen.reader.utils.CommonUtils;
import com.draberen.reader.utils.ErrorCodeMapper;
import com.draberen.reader.utils.ToastUtils;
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

import smartisan.SmartisanCompat.ExtDisplayHelper;
import smartisan.widget.TitleBar;
import smartisan.SmartisanCompat.ExtDisplayHelper;

@EFragment(R.layout.fragment_website_list)
public class WebsiteListFragment extends BaseFragment {
    private static final String TAG = "WebsiteListFragment";
    @ViewById(R.id.lv_websites)
    PullToRefreshListView listView;
	
	@ViewById(R.id.title_bar)
    TitleBar titleBar;
		
	/**
	 * Only the most recently loaded page, not the whole list; updateList sets it or appends it to
	 * the adapter, and fetchSites takes its last element's sort id as the cursor for the next
	 * page.
	 */
	List<Website> sites;
    Category category;
	@ViewById(R.id.state_view)
	StateView stateView;
    @Bean(WebsiteAdapter.class)
    WebsiteAdapter adapter;

    @Bean(ReaderApi.class)
    ReaderApi siteService;
    /**
     * First visible row seen at the previous onScroll call, used to tell that the list has moved
     * upward onto row 0.
     */
    private int lastFirstVisible;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is released after the base teardown; it is injected once per fragment, so
        // this is its last use.
        adapter.release();
    }

    /**
     * Runs after the view fields are bound. It reads data_source from the intent (default 0, the
     * category source), wires the title bar, list and state view, shows the loading state, and
     * lets setupTitle start the first load. The category has to be read before setupTitle, because
     * loadCategorySitesLocal shows the retry state when it is null.
     */
    @AfterViews
    void initViews() {
        dataSource = getActivity().getIntent().getIntExtra("data_source", 0);
        getActivity().getIntent().getIntExtra("anim_type", 0);

        titleBar.setShadowVisible(false);
		titleBar.addImageView(R.drawable.back)
			.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeActivity();
				}
			});
        adapter.init();
		
        listView.setAdapter(adapter);
        listView.setRefreshListener(refreshListener);
        // With the pull-down gesture off, page-0 reloads come from the scroll handler below, retry
        // buttons and upload events.
        listView.setEnabledPullDownToRefresh(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked Website is passed under the key "site" to the started component
                // activity.
                Website site = (Website) parent.getAdapter().getItem(position);
                Bundle args = new Bundle();
                args.putParcelable("site", site);
                CommonUtils.startComponentActivityWithArgs(getActivity(), 40, args, false);
            }
        });
        listView.addOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-down refresh is disabled. On a valid external display, scrolling back
                // to the top reloads the first page instead.
                boolean isMultiDisplay = ExtDisplayHelper.isValidExtDisplayId(getContext());
                if (isMultiDisplay) {
                    //判断滑出边界触发刷新
                    if (firstVisibleItem == 0 && firstVisibleItem - lastFirstVisible < 0) {
                        final View firstView = listView.getChildAt(0);
                        // Only a first child whose top edge sits exactly at 0 counts, so a row
                        // that is only partly scrolled in does not reload.
                        if (firstView != null && firstView.getTop() == 0) {
                            // Page 0 makes updateList replace the adapter contents instead of
                            // appending. Source 0 is not reloaded on this path.
                            page = 0;
                            if (dataSource == 2) {
                                loadLocalSites(page, 20);
                            } else if (dataSource == 1) {
                                fetchStarSites(page, 20, true);
                            }
                        }
                    }
                    // Only tracked on external displays, so on other displays the field keeps its
                    // initial value.
                    lastFirstVisible = firstVisibleItem;
                }
            }
        });
		setStateView(stateView);
		stateView.showLoading();
		
        // The category is read only for source 0 and only from the category_bundle extra; in every
        // other case it stays null.
        if (dataSource == 0 && getActivity().getIntent().hasExtra("category_bundle")) {
            Bundle data = getActivity().getIntent().getBundleExtra("category_bundle");
            category = data.getParcelable("category");
        }
        setupTitle();
    }
	
	/**
	 * Sets the adapter mode, the title and the first local load for each source. For source 0 the
	 * title comes from the category and the load runs in the background. Source 1 leaves the
	 * tracker origin label empty, and any other dataSource value loads nothing.
	 */
	void setupTitle(){
        String originPage = "";
		if(dataSource == 0){
		    adapter.setMode(0);
            loadCategorySitesLocal();
			if(category != null){
				titleBar.setCenterText(category.getName());
			}
            originPage = "订阅页-站点分类详情页";
		} else if(dataSource == 1){
			titleBar.setCenterText(R.string.editor_star);
			adapter.setMode(1);
            loadLocalStarSites(0, 20);
		} else if(dataSource == 2){
			titleBar.setCenterText(R.string.subscribe_list);
            adapter.setMode(1);
            loadLocalSites(0, 20);
            originPage = "已订阅列表页";
		}
        adapter.setTrackerOriginPage(originPage);
	}

    final int firstPage = 0;
    /**
     * Index of the last page loaded from the network. Pull-up requests page + 1; fetches update it
     * only on success, and the refresh paths reset it to 0.
     */
    int page = 0;
    // 0: sites of a category, 1: recommended sites, 2: subscribed sites
    int dataSource = 0;

    /**
     * Pull-down reloads page 0 for sources 1 and 2 (source 2 through its local store first).
     * Pull-up asks the network for page + 1 for all three sources.
     */
    OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onPullDownToRefresh() {
            page = 0;
            if (dataSource == 2) {
                loadLocalSites(page, 20);
            } else if (dataSource == 1){
                fetchStarSites(page, 20, true);
            }
        }

        @Override
        public void onRefreshReset() {

        }

        @Override
        public void onPullUpToRefresh() {
            if (dataSource == 2) {
                fetchSites(page + 1, 20, true);
            } else if (dataSource == 1) {
                fetchStarSites(page + 1, 20, true);
            } else  if (dataSource == 0) {
                fetchCategorySites(page + 1, true);
            }
        }
    };

    /**
     * Fetches a page of subscribed sites on a network task. Page 0 sends a null minId; a later
     * page sends the sort id of the last entry in sites. On success with data, it stores the page
     * (page 0 first clears the remote entries) and updates the list with the server's page count.
     * On failure, an empty list shows the retry state, otherwise a toast appears if showErrMsg is
     * set. A success with null data changes nothing but still ends refreshing.
     */
    @Background(id =  "task_network_id")
    void fetchSites(int page, int size, boolean showErrMsg) {
        String minId = page > 0 ? sites.get(sites.size() - 1).getSortId() : null;
        WebsitePageDataResponse response = siteService.getArticlesByCate(page, size, minId);

        if (response.isSuccess()) {
            if (response.getData() != null) {
                this.page = page;
                sites = response.getData().getBody();
                saveSites(sites, page == 0);
                updateList(page,response.getData().getPageCount(), true);
            }
        } else {
            if (CommonUtils.isListEmpty(sites)) {
                showRetryState();
            } else if (showErrMsg) {
                ToastUtils.showResId(ErrorCodeMapper.getErrorMessageRes(response.getCode()));
            }
        }

        stopRefreshing(page);
    }

    /**
     * Branches on e.a(getContext()).b(). If true, it shows the requested page from SublistDao
     * without an empty message and then fetches the same page from the network. If false, it shows
     * the whole local sublist regardless of page and size, with the empty hint allowed. Passing
     * pageCount -1 turns load-more off.
     */
    @Background
    void loadLocalSites(int page, int size) {
        if (e.a(getContext()).b()) {
            List<Website> websiteList = SublistDao.getSublistPage(getActivity(), page, size);
            // A null or empty result keeps the previous sites, so the adapter is set again with
            // whatever was loaded before.
            if (websiteList != null && websiteList.size() > 0) {
                sites = websiteList;
            }

            updateList(page, -1, false);
            fetchSites(page, size, true);
        } else {
            List<Website> local = SublistDao.getLocalSublist(getActivity());
            if (local != null && local.size() > 0) {
                sites = local;
            }
            updateList(page, -1, true);
        }

    }


    /**
     * Fetches recommended sites. Success also requires a non-null body. Page 0 replaces the stored
     * recommendations and later pages are added to them. Failure handling matches fetchSites.
     */
    @Background(id = "task_network_id")
    void fetchStarSites(int page, int pageSize, boolean showMsg) {
        WebsitePageDataResponse response = siteService.getWebsites(page, pageSize);

        if (response.isSuccess() && response.getData() != null && response.getData().getBody() != null) {
            this.page = page;
            sites = response.getData().getBody();
            saveRecommendSites(sites, page == 0);
            updateList(page, response.getData().getPageCount(), true);
        } else {
            if (CommonUtils.isListEmpty(sites)) {
                showRetryState();
            } else if (showMsg) {
                ToastUtils.showResId(ErrorCodeMapper.getErrorMessageRes(response.getCode()));
            }
        }
        stopRefreshing(page);


    }

    /**
     * The flag receives page == 0 from fetchStarSites. When true, stored recommendations of this
     * type are deleted before saving, so the store holds pages 0..n since the last first-page
     * load. A null or empty list saves nothing and keeps the old entries.
     */
    private void saveRecommendSites(List<Website> recommendSites, boolean isLoadMore) {
        if (recommendSites == null || recommendSites.size() <= 0) {
            return;
        }
        if (isLoadMore) {
            RecommendDao.deleteByType(getActivity(), "type_recommend_site_list");
        }
        RecommendDao.saveRecommendations(getActivity(), recommendSites, "type_recommend_site_list");
    }

    /**
     * Shows the stored page, always passing page 0 so the adapter contents are replaced, and
     * without the empty message. It then fetches the same page with toasts off.
     */
    @Background
    void loadLocalStarSites(int page, int size) {
        List<Website> websiteList = RecommendDao.getRecommendPage(getActivity(), page, size);
        if (websiteList != null && websiteList.size() > 0) {
            sites = websiteList;
        }
        updateList(0, -1, false);
        fetchStarSites(page, size, false);
    }

    /**
     * Fetches category sites with a fixed page size of 100. Each site gets the category attached
     * and the page is sorted before display. Only page 0 is stored, replacing that category's
     * index. A failure shows retry only for page 0 with nothing loaded, and the title is set after
     * every attempt.
     */
    @Background(id = "task_network_id")
    void fetchCategorySites(int page, boolean showMsg) {
        //根据分类id获取站点列表信息，带有分页
        if (category == null) {
            showRetryState();
            stopRefreshing(0);
            return;
        }
        WebsitePageDataResponse response = siteService.getRecommendList(category.getCid(), page, 100);
        if (response.isSuccess() && response.getData() != null) {
            this.page = page;
            sites = response.getData().getBody();
            for (Website site : sites) {
                site.setCategory(category);
            }
            CommonUtils.sortWebsites(sites);
            if (page == 0) {
                saveCategorySites(sites, category.getCid(), true);
            }
            updateList(this.page, response.getData().getPageCount(), true);
        } else {
            if (page == 0 && CommonUtils.isListEmpty(sites)) {
                showRetryState();
            } else if (showMsg) {
                ToastUtils.showResId(ErrorCodeMapper.getErrorMessageRes(response.getCode()));
            }
        }
        if (category != null) {
            setTitleText(category.getName());
        }
        stopRefreshing(0);
    }

    /**
     * Dispatched to the UI thread and skipped once the view is destroyed; every network fetch
     * calls it at the end, whether it succeeded or failed.
     */
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread
    void stopRefreshing(int page) {
        // The view fields are nulled when the view is destroyed. Loads of every page finish the
        // refresh.
        if (listView != null) {
            listView.onRefreshComplete(1);
        }
    }

    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread
    void setTitleText(String title) {
        if (titleBar != null)
            titleBar.setCenterText(category.getName());
    }

    /**
     * Page 0 replaces the adapter data with sites and any other page appends it. An empty adapter
     * shows the empty hint for source 2 and retry for the others, but only when showEmptyMsg is
     * set; otherwise the loading state stays. A non-empty adapter hides every state and shows the
     * list.
     */
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread
    void updateList(int page, int pageCount, boolean showEmptyMsg) {
        if (listView == null) {
            return;
        }
        if (page == 0) {
            adapter.setData(sites);
        } else {
            adapter.appendData(sites);
        }

        if (adapter.getCount() == 0) {
            if (showEmptyMsg) {
                if (dataSource == 2) {
                    showEmptyState();
                } else {
                    showRetryState();
                }
            }
        } else {
            stateView.hideAllStates();
            listView.setVisibility(View.VISIBLE);
        }

        // Uses this.page, not the argument. With 3 pages, page 1 gives 1 < 2, so load-more is on;
        // page 2 gives 2 < 2, so it is off. Local loads pass -1, which always turns it off.
        boolean hasLoadMore = pageCount != -1 && this.page < pageCount - 1;
        if (!hasLoadMore) {
            listView.disableLoadMore();
        } else {
            listView.enableLoadMore();
        }
    }

    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread
    void showRetryState() {
        // The list is hidden for every dataSource, but a retry button is set only for values 0, 1
        // and 2. Each button reloads page 0 from the network, with page size 20 for sources 1 and
        // 2.
        listView.setVisibility(View.GONE);
        switch (dataSource) {
            case 0:
                stateView.showRetry(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stateView.showLoading();
                        fetchCategorySites(0, true);
                    }
                });
                break;

            case 2:
                stateView.showRetry(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        stateView.showLoading();
                        fetchSites(0, 20, true);
                    }
                });
                break;
            case 1:
                stateView.showRetry(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stateView.showLoading();
                        fetchStarSites(0, 20, true);
                    }
                });
                break;
        }
    }

    @UiThread
    void showEmptyState() {
        // Reached only from updateList for source 2, the subscribed list.
        stateView.showEmptyWithHints(R.drawable.sub_list_icon, R.string.subscribe_list_empty_msg, R.string.subscribe_list_empty_desc);
    }

    /**
     * Skipped while the fragment is detached. A null category shows retry and returns without a
     * network call. Otherwise it reads the first 100 stored entries for the category, attaches the
     * category, sorts and shows them, then fetches page 0 with toasts off.
     */
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    @Background
    public void loadCategorySitesLocal() {
        if (category == null) {
            showRetryState();
            return;
        }
        sites = WebsiteIndexDao.getIndexPage(getActivity(), category.getCid(), 0, 100);
        if (sites != null && sites.size() > 0) {
            for (Website site : sites) {
                site.setCategory(category);
            }
        }
        CommonUtils.sortWebsites(sites);
        updateList(0, -1, false);
        fetchCategorySites(0, false);
        if (category != null) {
            setTitleText(category.getName());
        }
    }

    /**
     * The first-page flag deletes the category's stored index before saving, so the store mirrors
     * the latest first page; fetchCategorySites passes true only for page 0.
     */
    void saveCategorySites(List<Website> sites, String cid, boolean isFirstPage) {
        if (isFirstPage) {
            WebsiteIndexDao.deleteIndexByCid(getActivity(), cid);
        }


        WebsiteIndexDao.saveWebsiteIndex(getActivity(), sites, cid);
    }

    /**
     * Page 0 deletes the remote sublist entries before saving; later pages are added on top.
     */
    void saveSites(List<Website> sites, boolean isFirstPage) {
        if (isFirstPage) {
            SublistDao.deleteRemote(getActivity());

        }

        SublistDao.saveSublist(getActivity(), sites);
    }
	
	void closeActivity(){
		getActivity().finish();
	}

    /**
     * Reacts only to a successful upload while e.a(getContext()).b() holds, and always reloads
     * from page 0. Sources 1 and 2 request as many items as the adapter now holds, so for example
     * 60 shown items become one request of size 60. Source 0 uses its fixed size of 100.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadStatus status) {
        if (status.isSuccess() && e.a(getContext()).b()) {
            int size = adapter.getCount();
            if (dataSource == 0) {
                fetchCategorySites(0, false);
            } else if (dataSource == 1) {
                fetchStarSites(0, size, false);
            } else if (dataSource == 2) {
                fetchSites(0, size, true);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registration lasts from attach to detach; onDetach unregisters, so events stop reaching
        // a detached fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }
}
