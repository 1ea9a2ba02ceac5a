/*
 * Shows a paged, pull-to-refresh list of articles for one category, with optional banner header
 * rows above it. Once the views are bound, setupViews reads the category from the arguments,
 * builds the adapter and listeners, and starts loadFromCache. loadFromCache shows any cached first
 * page and then asks the network for page 0. loadArticles runs on a background task and picks one
 * of two endpoints depending on whether recommendations are enabled. It merges the result into
 * articles, writes it to the local cache and passes the new rows to showArticles on the UI thread.
 * currentPage and the adapter's last row drive each next-page request, and banner headers are
 * rebuilt when a first page arrives with banners.
 */
package com.draberen.reader.fragments;

import android.content.Context;
import android.os.Bundle;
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
import com.draberen.reader.activities.ArticleActivity;
import com.draberen.reader.api.ReaderApi;
import com.draberen.reader.database.CategoryTimelineDao;
import com.draberen.reader.models.Article;
import com.draberen.reader.models.Banner;
import com.draberen.reader.models.Category;
import com.draberen.reader.models.events.StatusFlag;
import com.draberen.reader.models.response.ArticleListResponse;
import com.draberen.reader.models.response.ArticlePageDataResponse;
import com.draberen.reader.utils.CommonUtils;
import com.draberen.reader.utils.ErrorCodeMapper;
import com.draberen.reader.utils.Logger;
import com.draberen.reader.utils.PreferencesUtils;
import com.draberen.reader.utils.ReaderServiceProvider;
import com.draberen.reader.utils.SidebarShareUtils;
import com.draberen.reader.utils.ToastUtils;
import com.draberen.reader.utils.UserUtils;
import com.draberen.reader.views.StateView;
import com.draberen.reader.views.BannerItemView;
import com.draberen.reader.views.BannerItemViewInflated;
import com.draberen.reader.views.adapter.ModelListAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import smartisan.SmartisanCompat.ExtDisplayHelper;

import smartisan.SmartisanCompat.ExtDisplayHelper;

/**
 * Used for channel
 */
@EFragment(R.layout.fragment_timeline)
public class CateTimelineFragment extends BaseFragment {

    /**
     * Pull-to-refresh list holding the article rows plus any banner header views; it is bound from
     * the layout before setupViews runs.
     */
    @ViewById(android.R.id.list)
    PullToRefreshListView listView;

    @ViewById(android.R.id.empty)
    TextView emptyView;

    /**
     * Shared panel for the loading, error and empty hints, passed to the base class through
     * setStateView.
     */
    @ViewById(R.id.state_view)
    StateView stateView3;

    /**
     * Rows on screen. Its last model supplies the anchor id for loadNextPage, and its count
     * decides whether a failed request shows the full error panel or only a toast.
     */
    ModelListAdapter<Article> adapter;

    ReaderApi repository;

    /**
     * Read from the arguments in setupViews; its cid keys every request, every cache read and
     * write, and every banner.
     */
    Category category;

    /**
     * Rows requested per page; showArticles also uses it as the threshold for guessing whether
     * another page exists when the total is unknown.
     */
    public final int pageSize = 10;

    final int initialPage = 0;

    /**
     * All loaded pages: replaced when page 0 arrives, extended by later pages, and written to the
     * cache as a whole.
     */
    List<Article> articles;

    /**
     * Last page index that returned a body; loadNextPage asks for currentPage + 1.
     */
    int currentPage = 0;
    int loadedPages = 0;

    /**
     * First visible row seen by the previous scroll callback, used to tell scroll direction on the
     * external display.
     */
    private int lastFirstVisible;

    /**
     * Header views currently added for banners. The CopyOnWriteArrayList lets the background
     * loadArticles iterate it while showBanners rebuilds it on the UI thread; onDestroyView sets
     * it to null.
     */
    volatile List<BannerItemView> bannerViews = new CopyOnWriteArrayList<>();
    /**
     * Banner positions picked by the last showBanners call, kept so the next call prefers
     * different ones.
     */
    private HashSet<Integer> bannerIndexes;

    /**
     * Puts the position and category into the fragment arguments; setupViews reads key_category
     * back.
     */
    public static CateTimelineFragment newInstance(int position, Category category) {
        return CateTimelineFragment_.builder()
                .arg("key_position", position)
                .arg("key_category", category)
                .create();
    }

    /**
     * Precondition: the arguments must hold key_category, because category.getCid() is
     * dereferenced right below.
     */
    @AfterViews
    void setupViews() {

        Bundle b = getArguments();
        if (b != null) {
            if (b.containsKey("key_category")) {
                category = b.getParcelable("key_category");
            }
        }

        // Selects one of two adapter type codes: the first when the category id equals the
        // nice_select_cid string, the second for any other category.
        final int adapterType = TextUtils.equals(category.getCid(),
                ReaderApplication.getContext().getString(R.string.nice_select_cid)) ?
                17 : 10;

        adapter = new ModelListAdapter<>(getActivity(), adapterType);

        listView.getRefreshableView().setSelector(android.R.color.transparent);
        listView.setAdapter(adapter);

        setStateView(stateView3);

        PullToRefreshBaseView.OnRefreshListener refreshListener = new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                // Pull-down reloads page 0 with an empty anchor id. The refresh event is reported
                // only under an ExplorerFragment parent, with 0 for pull-down and 1 for pull-up.
                loadFirstPage();
                if (getParentFragment() instanceof ExplorerFragment) {
                    CommonUtils.reportRefreshEvent(category.getCid(), 0);
                }
            }

            @Override
            public void onPullUpToRefresh() {
                loadNextPage();
                if (getParentFragment() instanceof ExplorerFragment) {
                    CommonUtils.reportRefreshEvent(category.getCid(), 1);
                }
            }

            @Override
            public void onRefreshReset() {

            }
        };

        // 设置Refresh监听器
        listView.setRefreshListener(refreshListener);

        // Stays hidden until showArticles has rows to show.
        listView.setVisibility(View.GONE);

        listView.setNoMoreText(getString(R.string.no_article));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows carry their Article under view_holder_key; a tag that is not an Article,
                // such as the Banner set on header rows, goes to the log branch.
                Object tag = view.getTag(R.id.view_holder_key);
                if (tag != null && tag instanceof Article) {
                    Article article = (Article) tag;
                    if (article != null) {
                        // Opening the article needs the fragment to still be attached to its
                        // activity.
                        if (isAdded()) {
                            ArticleActivity.openArticle(CateTimelineFragment.this,
                                    article, "intent_from_cate_timeline");
                        }
                    }
                } else {
                    Log.e("CateTimelineFragment", "click view is null!");
                }

            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Object tag = view.getTag(R.id.view_holder_key);
                if (tag != null && tag instanceof Article) {
                    Article article = (Article) tag;
                    // The share result tells the list whether the long press was consumed.
                    return SidebarShareUtils.shareArticle(getActivity(), view, article);
                } else {
                    Log.e("CateTimelineFragment", "click view is null!");
                    return false;
                }
            }
        });

        listView.addOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Interface method for satisfying.
            }

            @Override
            public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Scroll-driven loading happens only when the context has a valid external display
                // id; otherwise the pull gestures alone trigger loads.
                final boolean visible2ExpDisplay = ExtDisplayHelper.isValidExtDisplayId(getContext());
                if (visible2ExpDisplay) {
                    // Reloads when the list has just scrolled up to row 0 and the first child's
                    // top edge is exactly 0. Example: lastFirstVisible 3 and firstVisibleItem 0
                    // give 0 - 3 < 0.
                    if (firstVisibleItem == 0 && firstVisibleItem - lastFirstVisible < 0) { // 从0向上则刷新
                        View fromBottomView = listView.getChildAt(0);
                        if (fromBottomView != null && fromBottomView.getTop() == 0) {
                            loadFirstPage();
                        }
                    } else if ((visibleItemCount + firstVisibleItem) == (totalItemCount - 1)
                            && firstVisibleItem - lastFirstVisible > 0) { // 向下则加载
                        View lastItem = listView.getChildAt(listView.getChildCount() - 1);
                        if (lastItem != null) {
                            loadNextPage();
                        }
                    }
                    // Updated only inside the external-display branch, so direction is tracked
                    // only there.
                    lastFirstVisible = firstVisibleItem;
                }
            }
        });

        // The client must exist before loadFromCache, whose background run ends with
        // loadFirstPage.
        initRepository();

        loadFromCache(initialPage, pageSize);
    }

    void initRepository() {
        getRestsClient();
    }

    /**
     * Lazy, synchronized creation, because both the UI thread (initRepository) and the background
     * loadArticles call it; repository is assigned only here, so at most one service is created
     * per fragment.
     */
    synchronized void getRestsClient() {
        if (repository == null) {
            repository = ReaderServiceProvider.getReaderService(getActivity());
        }
    }

    /**
     * Runs on the task_network_id background task and is dropped once the fragment is detached.
     * lastAid is empty for page 0, or null from loadNextPage when the adapter is empty. Every path
     * that returns normally ends in updateRefreshState, which resets the pull indicator.
     */
    @Background(id = "task_network_id")
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    void loadArticles(String lastAid, int page, int pagesize) {

        // Posted to the UI thread first; it changes the screen only when no rows are shown yet.
        showEmptyState();

        getRestsClient();

        boolean enableRecommend = UserUtils.isRecommenderEnabled(getContext());

        // With recommendations off, a single channel call returns the banners, the page count and
        // the body together.
        if (!enableRecommend) {

            ArticlePageDataResponse response = repository.getArticlesWithChannel(
                    enableRecommend, category.getCid(), lastAid, page, pagesize);

            boolean isShowError = false;

            if (response.isSuccess()) {
                if (response.getData() != null && response.getData().getBanner() != null) {
                    if (page == 0) {
                        // 只有在第一页的时候 显示banner
                        showBanners(response.getData().getBanner(), enableRecommend);
                    }
                }
                if (response.getData() != null && response.getData().getBody() != null) {
                    // currentPage moves only when a body is present. A failed response, or one
                    // without a body, leaves the next-page index unchanged.
                    this.currentPage = page;

                    final int pageTotals = response.getData().getPageCount();
                    final List<Article> newArticles = response.getData().getBody();

                    // An empty page touches neither articles, the adapter nor the cache, though
                    // currentPage has already been set.
                    if (newArticles != null && newArticles.size() > 0) {
                        if (currentPage == 0) {
                            this.articles = newArticles;
                        } else {
                            this.articles.addAll(newArticles);
                        }
                        // pageTotals lets showArticles decide whether to offer more pages;
                        // saveArticles then receives the whole accumulated list.
                        showArticles(page, pageTotals, newArticles);
                        saveArticles(currentPage, articles);
                    }
                }
            } else {
                // The full error panel with a retry action appears only for a failed first page
                // while nothing is shown. Otherwise the existing rows stay and a toast shows the
                // message mapped from the response code.
                if (page == 0 && adapter.getCount() == 0) {
                    showErrorState(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadFirstPage();
                        }
                    });
                    isShowError = true;
                }

                if (!isShowError) {
                    ToastUtils.showResId(ErrorCodeMapper.getErrorMessageRes(response.getCode()));
                }
            }
        } else {
            // With recommendations on, the nice_select category still calls the channel endpoint,
            // only for its banners. The request is made for every page, its body is ignored, and
            // banners are shown only for page 0.
            if (TextUtils.equals(category.getCid(), ReaderApplication.getContext().getString(R.string.nice_select_cid))) {
                ArticlePageDataResponse response = repository.getArticlesWithChannel(
                        enableRecommend, category.getCid(), lastAid, 0, pagesize);

                // A failed banner request is ignored.
                if (response.isSuccess() && response.getData() != null && response.getData().getBanner() != null) {
                    if (page == 0) {
                        // 只有在第一页的时候 显示banner
                        showBanners(response.getData().getBanner(), enableRecommend);
                    }
                }
            }

            // The video endpoint returns no page count, so showArticles receives -1 and guesses
            // from the page size.
            ArticleListResponse response = repository.getVideoInfo(category.getCid(), lastAid, page, pagesize);

            boolean isShowError = false;

            if (response.isSuccess() && response.getData() != null) {
                this.currentPage = page;

                // Prepare article list
                final List<Article> newArticles = response.getData();

                // Filter out the articles already shown in the banner views
                final List<BannerItemView> currentBannerViews = bannerViews;
                // Reads from a local copy because onDestroyView may null the field meanwhile.
                // Articles already shown as banners are removed from the page, and each banner
                // view records a category visit. Example: banner ids {a, b} with page [x, a, y, b,
                // z] give [x, y, z], and the scan stops after b.
                if (currentBannerViews != null && currentBannerViews.size() > 0) {
                    final HashSet<String> idSet = new HashSet<>();
                    for (BannerItemView v : currentBannerViews) {
                        v.recordCategoryVisit();
                        idSet.add(v.getArtId());
                    }
                    final List<Article> filterItems = new ArrayList<>();
                    int removeCount = 0;
                    for (Article a : newArticles) {
                        if (idSet.contains(a.getAid())) {
                            filterItems.add(a);
                            // Stop once every banner article has been found.
                            removeCount++;
                            if (removeCount >= idSet.size()) {
                                break;
                            }
                        }
                    }
                    newArticles.removeAll(filterItems);
                }

                // Same merge, display and cache steps as the channel branch, but with no page
                // total.
                if (newArticles != null && newArticles.size() > 0) {
                    if (currentPage == 0) {
                        this.articles = newArticles;
                    } else {
                        this.articles.addAll(newArticles);
                    }
                    showArticles(page, -1, newArticles);
                    saveArticles(currentPage, articles);
                }
            } else {
                if (page == 0 && adapter.getCount() == 0) {
                    showErrorState(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadFirstPage();
                        }
                    });
                    isShowError = true;
                }

                if (!isShowError) {
                    ToastUtils.showResId(ErrorCodeMapper.getErrorMessageRes(response.getCode()));
                }
            }
        }

        updateRefreshState(page);
    }

    /**
     * Rebuilds the banner headers on the UI thread, skipped once the view is destroyed. There is
     * one header slot per feed_banner_count (default 2) when recommendations are on and none when
     * they are off, so with recommendations off the old headers are removed and no new ones are
     * added.
     */
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread
    void showBanners(List<Banner> banners, boolean enableRecommend) {

        if (banners == null || banners.isEmpty()) {
            return;
        }

        final int count = (enableRecommend ? PreferencesUtils.getInt2(getContext(),
                "feed_banner_count",
                2) : 0);

        Logger.debug("enableRecommend " +
                " " + enableRecommend + " count " + count);

        if (bannerIndexes == null) {
            bannerIndexes = new HashSet<>();
        }
        // Snapshot of the last picks that new picks try to avoid; each new pick is added to it as
        // well.
        final HashSet<Integer> previousBanners = new HashSet<>(bannerIndexes);

        bannerIndexes.clear();

        // Null after onDestroyView, so the list is recreated here.
        if (bannerViews == null) {
            bannerViews = new CopyOnWriteArrayList<>();
        }

        // For clearing previous view.
        if (bannerViews.size() > 0) {
            for (BannerItemView v : bannerViews) {
                listView.removeHeaderView(v);
            }
        }

        bannerViews.clear();

        // One header view per banner slot.
        for (int i = 0; i < count; ++i) {
            BannerItemView view = BannerItemViewInflated.build(getActivity());
            bannerViews.add(view);
            listView.addHeaderView(view);
        }
        // Picks up to count distinct random indexes, never more than there are banners. The inner
        // loop rerolls indexes already used, but only while previousBanners has fewer entries than
        // banners, so it stops once every index has been used. Example: 3 banners, count 2,
        // previous {0}: the first pick comes from {1, 2}; if it is 1, previous {0,1} has 2 < 3
        // entries, so the second pick must be 2.
        while (bannerIndexes.size() < count && bannerIndexes.size() < banners.size()) {
            int current = new Random().nextInt(banners.size());
            while (previousBanners.contains(current) && previousBanners.size() < banners.size()) {
                current = new Random().nextInt(banners.size());
            }
            previousBanners.add(current);
            bannerIndexes.add(current);
        }
        // Fills the header slots in the set's iteration order; slots beyond the number of picked
        // banners stay unbound.
        int j = 0;
        for (Integer pos : bannerIndexes) {
            Banner banner = banners.get(pos);

            final BannerItemView view = bannerViews.get(j++);
            if (view != null && banner != null) {
                // Record category id on the banner.
                banner.mCategoryId = category.getCid();

                view.bind(banner);
                view.setTag(R.id.view_holder_key, banner);
            }
        }
    }

    /**
     * Background read of the cached first page for this category, skipped in visitor mode. Cached
     * rows are shown at once, and loadFirstPage then follows in every case to refresh from the
     * network.
     */
    @Background
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    void loadFromCache(int page, int pageSize) {

        if (!UserUtils.getIsVisitorMode()) {
            List<Article> cachedArticles = CategoryTimelineDao.queryCategoryTimeline(
                    getActivity(), category.getCid(), page, pageSize);
            if (cachedArticles != null && cachedArticles.size() > 0) {
                this.articles = cachedArticles;
                showArticles(page, -1, cachedArticles);
            }
        }
        loadFirstPage();
    }

    /**
     * Page 0 replaces the category's cached timeline. Later pages insert the given list, which is
     * the whole accumulated list, without deleting first.
     */
    private void saveArticles(int page, List<Article> articles) {
        if (page == 0) {
            CategoryTimelineDao.deleteCategoryTimeline(getActivity(), category.getCid());
        }
        if (articles != null && articles.size() > 0) {
            CategoryTimelineDao.insertCategoryTimeline(getActivity(), articles, category.getCid());
        }
    }

    /**
     * UI-thread display of one page: page 0 replaces the rows and later pages append. Rows are
     * first passed through prepareArticleViewTypes for the adapter type.
     */
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread
    void showArticles(int page, int pageTotal, List<Article> articles) {

        if (adapter == null) {
            return;
        }

        Article lastArticle = null;

        if (adapter.getCount() > 0) {
            lastArticle = adapter.getModel(adapter.getCount() - 1);
        }

        // Determines new view type.
        final List<Article> convertedList = CommonUtils.prepareArticleViewTypes(
                category.getCid(), adapter.getAdapterType(), articles);

        if (page > 0) {
            adapter.appendData(convertedList);
        } else {
            adapter.setData(convertedList);
        }

        listView.setVisibility(View.VISIBLE);
        // 如果关闭了推荐开关
        if (!UserUtils.isRecommenderEnabled(getContext())) {
            // isNewPage: when the total is unknown (-1), a full page of at least pageSize rows
            // suggests more. When the total is known, more remain while page < pageTotal - 1.
            // Example: pageTotal 5 gives more at page 3 and none at page 4.
            boolean isNewPage = false;
            if (pageTotal == -1) {
                if (convertedList.size() >= pageSize) {
                    isNewPage = true;
                }
            } else if (page < (pageTotal - 1)) {
                isNewPage = true;
            }

            boolean isLoadMore = false;
            // When loadedPages > 0 and the total is unknown, the list must reach (loadedPages + 1)
            // * pageSize rows; for example 1 needs 20. When loadedPages is 0, isNewPage decides.
            if (loadedPages > 0) {
                if (pageTotal == -1) {
                    if (convertedList.size() >= (loadedPages + 1) * pageSize) {
                        isLoadMore = true;
                    }
                } else if (page < (pageTotal - 1)) {
                    isLoadMore = true;
                }
            } else {
                isLoadMore = isNewPage;
            }
            // With no more pages, load-more is turned off, and the no-more footer appears only if
            // this page had rows.
            if (!isLoadMore) {
                listView.disableLoadMore();

                if (convertedList != null && convertedList.size() > 0) {
                    listView.showNoMoreView();
                }
            } else {
                listView.enableLoadMore();

                listView.hideNoMoreView();
            }
        }

        if (listView.getVisibility() != View.VISIBLE) {
            listView.setVisibility(View.VISIBLE);
        }

        // A non-empty page switches the panel to state 1. An empty first page shows the empty hint
        // and hides the list; an empty later page changes nothing.
        if (convertedList != null && convertedList.size() > 0) {
            showState(1);
        } else {
            if (page == 0) {
                showStateMessage(R.string.catetimeline_fragment_empty);
                listView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Ends the pull indicator with 0 for later pages and 1 for page 0.
     */
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread
    void updateRefreshState(final int page) {
        if (page > 0) {
            listView.onRefreshComplete(0);
        } else {
            listView.onRefreshComplete(1);
        }
    }

    @UiThread
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void showEmptyState() {
        // Acts only with an empty adapter and no empty hint already showing, so a reload over
        // existing rows keeps them visible.
        if (adapter.getCount() <= 0 && !stateView3.isEmptyShown()) {
            listView.setVisibility(View.GONE);
            showState(3);
        }
    }

    @UiThread
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void showErrorState(View.OnClickListener listener) {
        // Clearing the adapter means the retry listener reloads into an empty list.
        adapter.clear();
        listView.setVisibility(View.GONE);
        showStateAction(2, listener);
    }

    @UiThread
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void showStateMessage(int stringRes) {
        stateView3.showEmptyHint(stringRes);
    }


    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    @UiThread
    void refreshTimeline() {

        Logger.debugWithTag("TimelineFragment", "refreshTimeline");

        if (adapter != null) {
            adapter.clear();
        }
        loadFirstPage();
    }

    /**
     * loadArticles moves itself onto a background task, so UI-thread callers do not block.
     */
    void loadFirstPage() {
        loadArticles("", initialPage, pageSize);
    }

    /**
     * The anchor is the id of the adapter's last row (cached rows included), or null when it is
     * empty; the page index is currentPage + 1, so currentPage 2 requests page 3.
     */
    void loadNextPage() {
        String lastAid = null;
        if (adapter.getCount() > 0) {
            lastAid = adapter.getModel(adapter.getCount() - 1).getAid();
        }
        loadArticles(lastAid, currentPage + 1, pageSize);
    }

    @Override
    public void onAccountChanged() {
        super.onAccountChanged();

        refreshTimeline();
    }

    /**
     * Detaches listeners and banner headers. Setting bannerViews to null is what the background
     * filter and showBanners check for.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listView.setRefreshListener(null);
        listView.getRefreshableView().setOnItemClickListener(null);
        listView.getRefreshableView().setOnItemLongClickListener(null);
        if (bannerViews != null) {
            for (BannerItemView v : bannerViews) {
                listView.removeHeaderView(v);
            }
            bannerViews.clear();
            bannerViews = null;
        }
    }

    /**
     * Ignores the argument and scrolls this fragment's own list.
     */
    @Override
    public void scrollListToTop(final PullToRefreshListView listView) {
        super.scrollListToTop(this.listView);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration here is paired with unregister in onDetach, so StatusFlag events arrive
        // only while attached.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }


    /**
     * On the main thread: redraws the existing rows, passes the event to onMergeResult, then calls
     * onAccountChanged, which here clears the rows and reloads page 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final StatusFlag e) {
        if (adapter != null && !adapter.isEmpty()) {
            adapter.notifyDataSetChanged();
        }

        onMergeResult(e);

        onAccountChanged();
    }

}
