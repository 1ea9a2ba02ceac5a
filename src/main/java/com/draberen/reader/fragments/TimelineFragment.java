/*
 * Shows a paged, pull-to-refresh list of articles, filling it first from a local database copy and
 * then from the network. initViews sets up the adapter and list listeners, then loadFirstPage
 * reads the cached first page in the background, shows it if any, and then calls reload for fresh
 * data. loadArticles fetches a page by cursor and page number, stores and caches the result, and
 * hands showArticles and finishLoading to the UI thread; on failure it shows an error state or a
 * toast. currentPage, articles and the adapter are shared by these steps, and EventBus events or a
 * resume after a deferred event trigger a reload.
 */
package com.draberen.reader.fragments;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.draberen.pullToRefresh.PullToRefreshBaseView;
import com.draberen.pullToRefresh.PullToRefreshListView;
import com.draberen.reader.R;
import com.draberen.reader.ReaderApplication;
import com.draberen.reader.api.ReaderApi;
import com.draberen.reader.database.ReaderDatabaseHelper;
import com.draberen.reader.database.TimelineDao;
import com.draberen.reader.activities.ArticleActivity;
import com.draberen.reader.models.Article;
import com.draberen.reader.models.events.ArticleListEvent;
import com.draberen.reader.models.response.ArticlePageDataResponse;
import com.draberen.reader.utils.SidebarShareUtils;
import com.draberen.reader.utils.ToastUtils;
import com.draberen.reader.utils.CommonUtils;
import com.draberen.reader.utils.ErrorCodeMapper;
import com.draberen.reader.utils.LastBrowsePrefs;
import com.draberen.reader.utils.ReaderServiceProvider;
import com.draberen.reader.views.StateView;
import com.draberen.reader.views.adapter.ModelListAdapter;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.draberen.reader.models.events.StatusFlag;
import smartisan.SmartisanCompat.ExtDisplayHelper;

import smartisan.SmartisanCompat.ExtDisplayHelper;

@EFragment(R.layout.fragment_timeline)
public class TimelineFragment extends BaseFragment {
    @ViewById(android.R.id.list)
    PullToRefreshListView listView;
    @ViewById(android.R.id.empty)
    TextView emptyView;
    @ViewById(R.id.state_view)
    StateView stateView;

    /**
     * Mirror of the loaded rows: replaced by page 0, appended to for later pages, and also
     * replaced by the cached page in loadCachedArticles.
     */
    List<Article> articles;
    ModelListAdapter<Article> adapter;
    ReaderApi restService;
    private int lastFirstVisible;

    /**
     * Page size for both network and cache reads; also the threshold for judging whether more
     * pages exist when no page count is known.
     */
    public final int pageSize = 20;

    public final int firstPage = 0;

    /**
     * Index of the last page that loaded successfully; reload resets it to firstPage and loadMore
     * asks for currentPage + 1.
     */
    int currentPage = 0;
    int pagesLoaded = 0;

    /**
     * Set when a StatusFlag event arrives while paused, so onResume can run the deferred reload.
     */
    boolean refreshPending = false;
    boolean paused = false;

    @AfterViews
    void initViews() {
        adapter = new ModelListAdapter<>(getActivity(), 14);
        listView.setAdapter(adapter);

        setStateView(stateView);

        PullToRefreshBaseView.OnRefreshListener listener = new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                // Pull-down restarts from the first page; pull-up fetches the page after
                // currentPage. When nested in ExplorerFragment each also reports a refresh event,
                // 0 for pull-down and 1 for pull-up.
                reload();
                if (getParentFragment() instanceof ExplorerFragment){
                    CommonUtils.reportRefreshEvent(TimelineFragment.this.getString(R.string.nice_subscribe_cid),0);
                }
            }

            @Override
            public void onPullUpToRefresh() {
                loadMore();
                if (getParentFragment() instanceof ExplorerFragment){
                    CommonUtils.reportRefreshEvent(TimelineFragment.this.getString(R.string.nice_subscribe_cid),1);
                }
            }

            @Override
            public void onRefreshReset() {

            }
        };
        listView.setRefreshListener(listener);
        // The list stays hidden until showArticles has data to show.
        listView.setVisibility(View.GONE);
        listView.setNoMoreText(getString(R.string.no_article));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The article is read from the row's view tag, not from the position, so rows
                // without an Article tag, such as headers, are only logged.
                Object tag = view.getTag(R.id.view_holder_key);
                if (tag != null && tag instanceof Article) {
                    Article article = (Article) tag;
                    // isAdded keeps the article from being opened after the fragment has left its
                    // activity.
                    if (article != null && TimelineFragment.this.isAdded()) {
                        ArticleActivity.openArticle(TimelineFragment.this, article, "intent_from_timeline");
                    }
                } else {
                    Log.e("TimelineFragment", "click view is null!");
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count the list's header views, so these are subtracted to get the
                // adapter index; with one header, position 3 maps to model 2.
                Article article = adapter.getModel(position - listView.getRefreshableView().getHeaderViewsCount());
                return SidebarShareUtils.shareArticle(getActivity(), view, article);
            }
        });
        listView.addOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loading driven by scroll edges runs only when the context is on a valid external
                // display; elsewhere the pull gestures drive loading.
                boolean inMultiDisplay = ExtDisplayHelper.isValidExtDisplayId(getContext());
                if (inMultiDisplay){
                    // Reload when the first row comes into view while moving upward
                    // (lastFirstVisible was above 0) and that row's top is at 0, so the list sits
                    // fully at its top.
                    if (firstVisibleItem == 0 && firstVisibleItem - lastFirstVisible < 0) {
                        View c = TimelineFragment.this.listView.getChildAt(0);
                        if (c != null && c.getTop() == 0) {
                            reload();
                        }
                    } else if ((visibleItemCount + firstVisibleItem) == totalItemCount - 1 && firstVisibleItem - lastFirstVisible > 0) {
                        View c = TimelineFragment.this.listView.getChildAt(listView.getChildCount() - 1);
                        if (c != null) {
                            loadMore();
                        }
                    }
                    // Updated only in the external-display branch, so direction is measured
                    // against the last scroll seen there.
                    lastFirstVisible = firstVisibleItem;
                }
            }
        });
        // The REST client must exist before loadFirstPage, whose cache read ends in a network
        // reload.
        setupClient();
        loadFirstPage();

    }

    /**
     * 优先使用上次加载过保存的数据，再去加载网络数据。
     * 缓存从数据库获取。
     */
    public void loadFirstPage() {
        loadCachedArticles(firstPage, pageSize, new TimelineCallback() {
            @Override
            public void onDone() {
                // Called from the background cache read, and only when cached rows were found;
                // finishRefreshAnimation itself moves to the UI thread.
                finishRefreshAnimation();
            }
        });
    }

    @UiThread
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    void finishRefreshAnimation() {
        // immediataly end refresh animation.
        listView.post(new Runnable() {
            @Override
            public void run() {
                if (listView != null) {
                    listView.setHeadTextAlpha(1);
                    listView.onRefreshComplete(1);
                }
            }
        });
    }

    void setupClient() {
        getRestsClient();
    }

    /**
     * synchronized because it is reached both from setupClient on the UI thread and from
     * loadArticles on background threads, and the service is created only while restService is
     * null.
     */
    synchronized void getRestsClient() {
        if (restService == null) {
            restService = ReaderServiceProvider.getReaderService(getActivity());
        }
    }

    @Background(id = "task_network_id")
    void loadArticles(String cursor, final int page, final int size) {
        // Handed to the UI thread; it changes the screen only when the adapter is empty and no
        // error is showing.
        showLoadingState();
        getRestsClient();

        // The flag passed to getFeed comes from this account call and is evaluated on every load.
        boolean loggedIn = com.bytedance.sdk.account.c.e.a(getContext()).b();
        ArticlePageDataResponse response = restService.getFeed(loggedIn, cursor, page, size);
        // On success with a body, currentPage moves to the fetched page; rows replace articles for
        // page 0 and are appended otherwise, while an empty body changes neither but is still
        // cached and shown so showArticles can reach its empty or no-more branches.
        if (response.isSuccess()) {
            if (response.getData() != null && (response.getData()).getBody() != null) {
                currentPage = page;
                int pageCount = response.getData().getPageCount();
                List<Article> subList = response.getData().getBody();
                if (subList.size() > 0) {
                    if (currentPage == 0) {
                        articles = subList;
                    } else {
                        articles.addAll(subList);
                    }
                }
                cacheArticles(page, subList);
                showArticles(page, pageCount, subList);
            }
        } else {
            // Error code 101 also wipes the whole local database in the background, so the cached
            // pages are not read again.
            if (101 == response.getCode()) {
                clearLocalCache();
            }
            boolean errorState = false;
            // A full error screen, whose retry reloads, is used only when the first page failed
            // and nothing is on screen; otherwise the current list stays and a toast is shown.
            if (page == firstPage && adapter.getCount() == 0) {
                errorState = true;
                showErrorState(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reload();
                    }
                });
            }
            if (!errorState) {
                // The server's message is preferred; when it is empty the response code is mapped
                // to a string resource.
                if (TextUtils.isEmpty(response.getErrMessage())) {
                    ToastUtils.showResId(ErrorCodeMapper.getErrorMessageRes(response.getCode()));
                } else {
                    ToastUtils.show(response.getErrMessage());
                }
            }
        }

        // Reached after both the success and the failure branch, so the pull indicator is
        // completed either way.
        finishLoading(page);
    }

    @Background(id = "task_id_TimelineFragment")
    void clearLocalCache() {
        ReaderDatabaseHelper.getInstance(ReaderApplication.getContext()).clearAllData();
    }

    @Background(id = "task_id_TimelineFragment")
    void loadCachedArticles(final int page, final int size, TimelineCallback callback) {
        // A missing or empty cache leaves the list untouched and skips the callback, but the
        // network reload below still runs.
        List<Article> subList = TimelineDao.getTimelinePage(getActivity(), page, size);
        if (subList != null && subList.size() > 0) {
            articles = subList;
            // pageCount -1 tells showArticles the total is unknown, so more pages are assumed only
            // when the cached page is full.
            showArticles(page, -1, articles);
            showState(1);
            if (callback != null) {
                callback.onDone();
            }
        }
        // load networks data
        reload();
    }


    @UiThread
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    void showArticles(int page, int pageCount, List<Article> subList) {
        if (adapter == null) return;
        subList = CommonUtils.prepareArticleViewTypes(null, adapter.getAdapterType(), subList);
        // Pages after the first are appended; the first page replaces the adapter's content.
        if (page > firstPage) {
            adapter.appendData(subList);
        } else {
            adapter.setData(subList);
        }
        if (listView.getVisibility() != View.VISIBLE) {
            listView.setVisibility(View.VISIBLE);
        }

        if (adapter.getCount() != 0) {
            if (page == firstPage) {
                listView.getRefreshableView().setSelection(0);
            }
            showState(1);

            // Without a page count, more pages are assumed when this page is full: 20 rows gives
            // true, 12 gives false. With a count, pages are zero-based, so with pageCount 5 page 3
            // has a next page and page 4 does not.
            boolean hasNext = pageCount == -1 ? subList.size() >= pageSize : page < pageCount - 1;
            if (pagesLoaded > firstPage) {
                hasNext = pageCount == -1 ? subList.size() >= (pagesLoaded + 1) * pageSize : page < pageCount - 1;
            }
            if (!hasNext) {
                listView.disableLoadMore();
                // The no-more footer appears only when this page brought rows; an empty later page
                // just disables loading.
                if (null != subList && subList.size() > 0) {
                    listView.showNoMoreView();
                }
            } else {
                listView.enableLoadMore();
                listView.hideNoMoreView();
            }
        } else {
            // An adapter left empty after the update switches to the empty state, whose button
            // opens another screen through startComponentActivity.
            showEmptyState();
            listView.disableLoadMore();
            listView.hideNoMoreView();
        }
    }

    @UiThread
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    void finishLoading(final int page) {
        // Later pages end the refresh with mode 0, the first page with mode 1.
        if (page > firstPage) {
            listView.onRefreshComplete(0);
        } else {
            listView.onRefreshComplete(0x1);
        }
    }

    /**
     * 缓存刷新获取到的时间线列表。
     *
     * @param page     刷新的是第几页？
     * @param articles 缓存内容
     */
    void cacheArticles(int page, List<Article> articles) {
        // A first-page refresh calls countTimeline before saving; an empty or null list is not
        // written.
        if (page == firstPage) {
            // 第一页内容，刷新本地缓存
            TimelineDao.countTimeline(getActivity());
        }

        if (articles != null && articles.size() > 0) {
            TimelineDao.saveTimeline(getActivity(), articles);
        }
    }

    @UiThread
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void showLoadingState() {
        // The loading state is shown only over an empty list and never replaces an error that is
        // already on screen.
        if (adapter.getCount() <= 0 && !stateView.isShowingError()) {
            // display on empty page.
            listView.setVisibility(View.GONE);
            showState(3);
        }
    }

    @UiThread
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void showErrorState(View.OnClickListener listener) {
        String title = getString(R.string.empty_alert);
        String description = getString(R.string.retry_connection);
        String tips = getString(R.string.refresh);
        // The adapter is cleared so the error is not shown alongside stale rows.
        adapter.clear();
        listView.setVisibility(View.GONE);
        stateView.showError(false, title, description, tips, listener);
    }

    @UiThread
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void showEmptyState() {
        String title = getString(R.string.timeline_fragment_empty);
        String description = getString(R.string.timeline_fragment_empty_des);
        String tips = getString(R.string.timeline_fragment_empty_btn);
        listView.setVisibility(View.GONE);
        stateView.showError(true, title, description, tips, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.startComponentActivity(getActivity(), 20, false);
            }
        });
    }

    void reload() {
        // Resets to the first page with a null cursor, so showArticles will replace the list
        // instead of appending.
        currentPage = firstPage;
        loadArticles(null, currentPage, pageSize);
    }

    void loadMore() {
        // next page.
        final int count = adapter.getCount();
        // The cursor is the aid of the last loaded article, or null when the list is empty; with
        // 40 rows it is the aid of row 39, and page currentPage + 1 is requested.
        String cursor = null;
        if (count > 0) {
            cursor = adapter.getModel(count - 1).getAid();
        }
        loadArticles(cursor, currentPage + 1, pageSize);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 保存上次浏览位置
        int firstVisiblePosition = listView.getRefreshableView().getFirstVisiblePosition();
        int lastVisiblePosition = listView.getRefreshableView().getLastVisiblePosition();
        View v = listView.getRefreshableView().getChildAt(0);
        int top = (v == null) ? 0 : v.getTop();
        // The saved page number divides the last visible position minus one by pageSize: a last
        // visible position of 45 gives 44 / 20 = 2.
        int pageNum = (lastVisiblePosition - 1) / pageSize;
        LastBrowsePrefs.saveLastBrowse(getActivity().getApplicationContext(), firstVisiblePosition, top, pageNum, System.currentTimeMillis());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels tasks with id task_id_TimelineFragment, the cache read and the cache clear;
        // loadArticles runs under task_network_id and is not part of this call.
        BackgroundExecutor.cancelAll("task_id_TimelineFragment", true);
    }

    @Override
    public void scrollListToTop(PullToRefreshListView listView) {
        // The argument is ignored and this fragment's own list is passed instead.
        super.scrollListToTop(this.listView);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered in onAttach and unregistered in onDetach, so events arrive for as long as the
        // fragment is attached, even when it has no view.
        EventBus.getDefault().register(this);
    }

    /**
     * 清空列表后重新加载；暂停时等到恢复再加载。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StatusFlag event) {
        // The list is cleared at once; the reload happens now or, while paused, on the next
        // onResume; in both cases the event is then passed to onMergeResult.
        if (adapter != null && !adapter.isEmpty()) {
            adapter.clear();
        }

        if (!paused) {
            reload();
        } else {
            refreshPending = true;
        }
        onMergeResult(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ArticleListEvent event) {
        // Only a fragment that is not resumed reacts, clearing its list and reloading.
        if (!isResumed()) {
            if (adapter != null && !adapter.isEmpty()) {
                adapter.clear();
            }

            reload();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // Runs the reload deferred by a StatusFlag event received while paused, and clears the
        // flag so it runs once.
        if (refreshPending) {
            refreshPending = false;
            reload();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    /**
     * Called by loadCachedArticles on its worker thread after cached rows were handed to
     * showArticles.
     */
    interface TimelineCallback {
        void onDone();
    }
}
