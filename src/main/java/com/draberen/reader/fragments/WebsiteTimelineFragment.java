/*
 * Shows one website's article timeline: a pinned and a scrolling site header above a
 * pull-to-refresh list that pages articles 20 at a time. init wires the headers and list, reads
 * the site from the host intent and calls reload, which shows any locally cached first page, then
 * fetches page 0 from the API and refreshes the site record. fetchPage updates the shared articles
 * list and currentPage, rewrites the local cache and hands each page to showArticles on the UI
 * thread; failures lead to an offline view, a retry button or a toast. Background work shares one
 * task id that onDestroy cancels.
 */
package com.draberen.reader.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.draberen.pullToRefresh.PullToRefreshBaseView;
import com.draberen.pullToRefresh.PullToRefreshListView;
import com.draberen.reader.R;
import com.draberen.reader.activities.ArticleActivity;
import com.draberen.reader.activities.ComponentActivity;
import com.draberen.reader.api.ReaderApi;
import com.draberen.reader.database.ArticleIndexDao;
import com.draberen.reader.database.WebsiteQueryHelper;
import com.draberen.reader.models.Article;
import com.draberen.reader.models.Website;
import com.draberen.reader.models.response.ArticlePageDataResponse;
import com.draberen.reader.models.response.ArticlePageResponse;
import com.draberen.reader.utils.CommonUtils;
import com.draberen.reader.utils.ErrorCodeMapper;
import com.draberen.reader.utils.SidebarShareUtils;
import com.draberen.reader.utils.ToastUtils;
import com.draberen.reader.views.StateView;
import com.draberen.reader.views.WebsiteRecommendListItem;
import com.draberen.reader.views.WebsiteRecommendListItem_;
import com.draberen.reader.views.adapter.ModelListAdapter;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;
import smartisan.SmartisanCompat.ExtDisplayHelper;

import smartisan.SmartisanCompat.ExtDisplayHelper;

@EFragment(R.layout.fragment_website_timeline)
public class WebsiteTimelineFragment extends BaseFragment {

    @ViewById(R.id.lv_websites)
    PullToRefreshListView listView;

    /**
     * A separate field from BaseFragment's private stateView; reload passes it in with
     * setStateView so that showState and showStateAction reach this view.
     */
    @ViewById(R.id.state_view)
    StateView stateView;

    /**
     * A copy of the site header laid out outside the list, shown once the list has scrolled past
     * its first row so the site info stays on screen.
     */
    @ViewById(R.id.fixed_header)
    WebsiteRecommendListItem fixedHeader;

    @Bean(ReaderApi.class)
    ReaderApi websiteApi;

    ModelListAdapter<Article> adapter;
    /**
     * The articles loaded so far, read on background threads to choose between the empty, retry
     * and toast states; page 0 replaces it and later pages are appended.
     */
    List<Article> articles;
    WebsiteRecommendListItem listHeader;
    Website website;
    String siteId;

    public final int pageSize = 20;
    final int firstPage = 0;
    /**
     * The last page number the API returned successfully; loadMoreArticles asks for the page after
     * it, and showArticles compares it with the page count.
     */
    int currentPage = firstPage;
    /**
     * The previous firstVisibleItem, updated only on an external display, used to tell whether the
     * list is moving up or down.
     */
    private int lastFirstVisible;

    @AfterViews
    void init() {
        setupHeaders();
        setupListView();
        // Order matters: the headers and the list must exist before any load binds to them, and
        // handleIntent must set siteId before reload uses it.
        handleIntent(getActivity().getIntent());
        reload();
    }

    public void handleIntent(Intent intent) {
        // Cleared first so a site from an earlier intent never carries over.
        website = null;
        siteId = "";

        Bundle args = intent.getBundleExtra("fragment_args");
        // A passed Website object wins over a bare "site_id"; a site without an id closes the host
        // activity and leaves siteId cleared.
        if (args.containsKey("site")) {
            website = (Website) args.get("site");
            if (website == null || TextUtils.isEmpty(website.getId())) {
                getActivity().finish();
                return;
            }

            siteId = website.getId();
        } else {
            siteId = args.getString("site_id");
        }
    }

    /** Loads the site that the last handleIntent read. */
    public void reload() {
        setStateView(stateView);
        stateView.hideAllStates();
        loadArticles(siteId, 0, pageSize);
    }

    void setupListView() {
        adapter = new ModelListAdapter<>(getActivity(), 13);
        listView.setAdapter(adapter);
        listView.setNoMoreText(getString(R.string.no_article));
        listView.setRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {

            @Override
            public void onPullDownToRefresh() {
                refreshArticles();
            }

            @Override
            public void onPullUpToRefresh() {
                loadMoreArticles();
            }

            @Override
            public void onRefreshReset() {
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions here count header rows, so the header count is subtracted before
                // indexing the adapter; for example, with two headers, position 2 is model 0.
                final Article article = adapter.getModel(i - listView.getRefreshableView().getHeaderViewsCount());
                return SidebarShareUtils.shareArticle(getActivity(), view, article);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's own adapter is asked with the raw position; a header added with
                // addHeaderView(View) carries null data, so a tap on the site header fails the
                // null check and opens nothing.
                Article a = (Article) parent.getAdapter().getItem(position);
                if (a != null && isAdded()) {
                    // The source tag passed to ArticleActivity differs for the site whose id is
                    // "1".
                    if (!isOfficialSite()) {
                        ArticleActivity.openArticle(WebsiteTimelineFragment.this, a, "intent_from_website_timeline");
                    } else {
                        ArticleActivity.openArticle(WebsiteTimelineFragment.this, a, "intent_from_official");
                    }
                }
            }
        });
    }

    void refreshArticles() {
        // Asks for the first page so it replaces the list instead of appending; fetchPage moves
        // currentPage only when the page arrives.
        fetchPage(firstPage, pageSize, true);
    }

    void loadMoreArticles() {
        // For example, with page 2 loaded this asks for page 3; if that fetch fails, currentPage
        // stays 2, so the next pull asks for page 3 again.
        fetchPage(currentPage + 1, pageSize, true);
    }

    public void scrollToTop() {
        listView.getRefreshableView().setSelection(0);
    }

    private void setupHeaders() {
        listHeader = WebsiteRecommendListItem_.create(getActivity());
        listHeader.setTopLineVisibility(View.GONE);
        listHeader.setIncompleteDividerVisibility(View.GONE);
        listHeader.setMode(1);
        listHeader.setBackgroundResource(R.color.site_header_bg_color);

        fixedHeader.setMode(1);
        fixedHeader.setIncompleteDividerVisibility(View.GONE);
        fixedHeader.setBackgroundResource(R.color.site_header_bg_color);

        listView.getRefreshableView().addHeaderView(listHeader);
        listView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Keeps one site header in view: past row 0 the pinned fixedHeader appears, and
                // back at row 0 it is hidden in favour of the in-list header, whose top line is
                // toggled to match.
                if (firstVisibleItem > 0) {
                    if (fixedHeader.getVisibility() == View.INVISIBLE) {
                        fixedHeader.setVisibility(View.VISIBLE);
                    }
                    listHeader.setTopLineVisibility(View.GONE);
                } else {
                    if (fixedHeader.getVisibility() == View.VISIBLE) {
                        fixedHeader.setVisibility((View.INVISIBLE));
                    }
                    listHeader.setTopLineVisibility(View.VISIBLE);
                }

                // On an external display, scrolling to the edges triggers refresh or load-more
                boolean isValid = ExtDisplayHelper.isValidExtDisplayId(getContext());
                if (isValid) {
                    // Refresh fires only on arriving at row 0 from a larger row, with the first
                    // child flush at the top; for example, lastFirstVisible 3 and firstVisibleItem
                    // 0 give a difference of -3.
                    if (firstVisibleItem == 0 && firstVisibleItem - lastFirstVisible < 0) {
                        View firstChild = listView.getChildAt(0);
                        if (firstChild != null && firstChild.getTop() == 0) {
                            refreshArticles();
                        }
                    } else if (visibleItemCount + firstVisibleItem == totalItemCount - 1
                            && firstVisibleItem - lastFirstVisible > 0) {
                        // Load-more fires when the visible rows end one short of the total while
                        // moving down; for example, first 10, 12 visible and 23 total give 22 = 23
                        // - 1, with first up from 9.
                        View footer = listView.getChildAt(listView.getChildCount() - 1);
                        if (footer != null) {
                            loadMoreArticles();
                        }
                    }
                    lastFirstVisible = firstVisibleItem;
                }

            }
        });
    }

    @Background(id = "task_id_WebsiteTimelineFragment")
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    void loadArticles(String siteId, int currentPage, int pageSize) {
        // A Website passed through the intent is reused; otherwise the site is looked up in the
        // local database by siteId.
        if (website == null) {
            website = WebsiteQueryHelper.findSiteById(getActivity(), siteId);
        }
        if (website != null) {
            bindWebsite(website);
        }

        List<Article> indexes = ArticleIndexDao.queryArticlesPageBySite(getActivity(), siteId,
                currentPage, pageSize);
        // Cached rows are shown at once with totalPage -1, so showArticles guesses from the page
        // size whether more exist; with no cache, the loading state shows instead.
        if (indexes != null && indexes.size() > 0) {
            articles = indexes;
            showArticles(currentPage, indexes, -1);
        } else {
            showStateLoading();
        }

        // Always asks the network for page 0 with loadMore false, so a failure here never toasts;
        // fetchPage and loadWebsite are background methods, so these calls queue separate tasks.
        fetchPage(firstPage, this.pageSize, false);

        loadWebsite();
    }

    @Background(id = "task_id_WebsiteTimelineFragment")
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    void fetchPage(int currentPage, int pageSize, boolean loadMore) {
        // With nothing loaded yet, the empty state shows while the request runs;
        // hideListAndShowEmpty also checks the adapter, so cached rows stay visible.
        if (articles == null || articles.size() == 0) {
            hideListAndShowEmpty();
        }
        ArticlePageDataResponse response = websiteApi.getCommentList(siteId, currentPage, pageSize);
        if (response.isSuccess()) {
            if (response.getData() != null && response.getData().getBody() != null) {
                // Set even when the page came back empty, so loadMoreArticles next asks for the
                // page after it.
                this.currentPage = currentPage;
                List<Article> newItemList = response.getData().getBody();
                if (newItemList != null && newItemList.size() > 0) {
                    if (this.currentPage == firstPage) {
                        articles = newItemList;
                    } else {
                        if (articles == null) {
                            articles = newItemList;
                        } else {
                            articles.addAll(newItemList);
                        }
                    }
                }

                int pageCount = response.getData().getPageCount();
                // Page 0 first clears this site's cached index, so an empty first page leaves the
                // cache empty; later pages only add rows.
                cacheArticles(newItemList, siteId, currentPage == firstPage);
                showArticles(currentPage, newItemList, pageCount);
                showContent();
            }
        } else {
            // Failures are handled in this order: a site whose status is not "1" shows the offline
            // view; otherwise, with nothing loaded, a retry button refetches page 0; otherwise
            // only a user-started load (loadMore true) shows an error toast.
            if (website != null && !"1".equals(website.getStatus())) {
                showOffline();
            } else if (CommonUtils.isListEmpty(this.articles)) {
                showRetry(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fetchPage(firstPage, WebsiteTimelineFragment.this.pageSize, true);
                    }
                });
            } else if (loadMore) {
                ToastUtils.showResId(ErrorCodeMapper.getErrorMessageRes(response.getCode()));
            }
        }

        // Runs after success and failure alike, so the list's refresh state is always completed.
        setFooterState(currentPage);
    }

    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread
    void hideListAndShowEmpty() {
        // Hides the list only when the adapter holds no rows; state code 3 is the empty view.
        if (listView != null && adapter.getCount() <= 0) {
            listView.setVisibility(View.GONE);
            showState(3);
        }
    }

    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread
    void showStateLoading() {
        stateView.showLoading();
    }

    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread
    public void showRetry(View.OnClickListener retryClick) {
        if (listView != null) {
            listView.setVisibility(View.GONE);
            showStateAction(2, retryClick);
        }
    }

    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread
    public void showOffline() {
        if (listView != null) {
            listView.setVisibility(View.GONE);
            // The offline view is the empty state with its own icon, title and description, not
            // one of BaseFragment's numeric codes.
            stateView.showEmptyWithHints(R.drawable.oops_icon, R.string.site_is_offline_msg, R.string.site_is_offline_desc);
        }
    }

    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    @UiThread
    public void showContent() {
        // State code 1 hides every state overlay; showArticles is what makes the list visible
        // again.
        showState(1);
    }

    private void cacheArticles(List<Article> data, String siteId, boolean replaceAll) {
        if (replaceAll) {
            ArticleIndexDao.deleteIndexBySite(getActivity(), siteId);
        }

        if (data != null && data.size() > 0) {
            ArticleIndexDao.insertIndexes(getActivity(), data, siteId);
        }
    }

    @Background(id = "task_id_WebsiteTimelineFragment")
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    void loadWebsite() {
        Website site = websiteApi.getWebsite(siteId);
        if (site != null) {
            // The requested id is stamped on the result before saving, so the stored record and
            // isOfficialSite use siteId whatever the response held.
            site.setId(siteId);
            WebsiteQueryHelper.saveSiteWithRelations(getActivity(), site);

            this.website = site;
            bindWebsite(site);
        }
    }

    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread
    void bindWebsite(final Website site) {
        if (site == null) {
            return;
        }

        // Both header copies are bound with the same arguments, so the pinned and scrolling
        // versions always match.
        listHeader.bind("\u7ad9\u70b9\u8be6\u60c5\u9875", 0, site);
        fixedHeader.bind("\u7ad9\u70b9\u8be6\u60c5\u9875", 0, site);

        if (getActivity() != null && getActivity() instanceof ComponentActivity) {
            ((ComponentActivity) getActivity()).setTitleText(site.getName());
        }
    }

    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread
    void showArticles(int currentPage, List<Article> articles, int totalPage) {
        if (adapter == null) {
            return;
        }
        // The list returned here is what gets shown and counted below, not the one passed in.
        List<Article> list = CommonUtils.prepareArticleViewTypes(null, adapter.getAdapterType(), articles);
        for (Article article : list) {
            // Articles whose site lacks a subscription flag take it from this fragment's site.
            if (TextUtils.isEmpty(article.getSite().getIsSubscribed()) && website != null) {
                article.getSite().setIsSubscribed(website.getIsSubscribed());
            }
        }

        // Pages after the first are appended to the adapter; page 0, cached or fetched, replaces
        // its contents.
        if (currentPage > firstPage) {
            adapter.appendData(list);
        } else {
            adapter.setData(list);
        }

        if (listView == null) {
            return;
        }

        if (listView.getVisibility() != View.VISIBLE) {
            listView.setVisibility(View.VISIBLE);
        }

        boolean hasMoreData;
        // For example, a cached page of 20 rows with totalPage -1 gives 20 >= 20, so more pages
        // are assumed; with 3 pages, currentPage 1 gives 1 < 2 and keeps load-more on, while
        // currentPage 2 turns it off. This reads the field currentPage, not the parameter.
        if (totalPage == -1) {
            hasMoreData = list.size() >= pageSize;
        } else {
            hasMoreData = this.currentPage < (totalPage - 1);
        }

        if (hasMoreData) {
            listView.enableLoadMore();
            listView.hideNoMoreView();
        } else {
            listView.disableLoadMore();
            if (list != null && list.size() > 0) {
                listView.showNoMoreView();
            }
        }
    }

    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread
    void setFooterState(int currentPage) {
        if (currentPage > firstPage) {
            listView.onRefreshComplete(0);
        } else {
            listView.onRefreshComplete(1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles a return from the article screen with RESULT_OK (-1) for either request code,
        // scrolling to the index of the last article read there; a missing extra gives index 0.
        if (requestCode == 202 || requestCode == 206) {
            if (resultCode == -1) {
                int index = data.getIntExtra("intent_current_read_index", 0);
                boolean listChanged = data.getBooleanExtra("intent_is_list_changed", false);
                if (listChanged) {
                    data.getStringArrayExtra("intent_articles_aids");
                }
                // Steps over the header rows (the pull header and the site header from setupHeaders).
                listView.getRefreshableView().setSelection(index + listView.getRefreshableView().getHeaderViewsCount());
            }
        }
    }

    @Override
    public void onAccountChanged() {
        super.onAccountChanged();
        // Refetches the site details after an account change, when the check on the current
        // context passes.
        if (com.bytedance.sdk.account.c.e.a(getContext()).b()) {
            loadWebsite();
        }
    }

    boolean isOfficialSite() {
        return website != null && "1".equals(website.getId());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every queued or running task under this fragment's id, interrupting running
        // ones, after BaseFragment has cancelled its merge task.
        BackgroundExecutor.cancelAll("task_id_WebsiteTimelineFragment", true);
    }
}
