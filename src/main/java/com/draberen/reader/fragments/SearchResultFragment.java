/*
 * Runs a text search over websites and articles and shows the results in one paged list. Each
 * non-empty text change from the search bar calls search, which cancels any running
 * "task_search_all" task, resets to page 1 and starts loadPage in the background. loadPage picks
 * the result and hands it to showResults on the main thread, which either fills the adapter or
 * shows the empty view. Further pages come from pull-up or, on an external display, from scrolling
 * near the end. currentPage, currentQuery, keywords, lastEmptyQuery and the cancelled flag are
 * shared by these steps. Item clicks and each search send analytics events.
 */
package com.draberen.reader.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bytedance.sdk.account.c.e;
import com.draberen.pullToRefresh.PullToRefreshBaseView;
import com.draberen.pullToRefresh.PullToRefreshListView;
import com.draberen.reader.R;
import com.draberen.reader.ReaderApplication_;
import com.draberen.reader.activities.ArticleActivity;
import com.draberen.reader.activities.WebsiteActivity;
import com.draberen.reader.api.ReaderApi;
import com.draberen.reader.database.SublistDao;
import com.draberen.reader.models.Article;
import com.draberen.reader.models.Category;
import com.draberen.reader.models.WebsiteListPayload;
import com.draberen.reader.models.WebsiteListResponse;
import com.draberen.reader.models.Website;
import com.draberen.reader.models.events.UploadStatus;
import com.draberen.reader.utils.AnalyticsUtils;
import com.draberen.reader.utils.ApiCallCounter;
import com.draberen.reader.utils.CommonUtils;
import com.draberen.reader.utils.ErrorCodeMapper;
import com.draberen.reader.utils.Logger;
import com.draberen.reader.utils.ToastUtils;
import com.draberen.reader.utils.TrackerManager;
import com.draberen.reader.views.WebsiteRecommendListItem;
import com.draberen.reader.views.adapter.MixedListAdapter;
import com.draberen.reader.views.adapter.SearchMixedAdapter;
import com.ss.android.videoshop.context.VideoContext;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import smartisan.SmartisanCompat.ExtDisplayHelper;
import smartisan.widget.SearchBar;
import smartisan.SmartisanCompat.ExtDisplayHelper;

@EFragment(R.layout.fragment_search_result)
public class SearchResultFragment extends BaseFragment
  implements View.OnClickListener
{
  private static final String TAG = "SearchResultFragment";

  @ViewById(R.id.search_bar)
  SearchBar searchBar;

  @ViewById(R.id.search_list)
  PullToRefreshListView searchList;

  @ViewById(R.id.empty_search)
  View emptySearchView;

  @ViewById(R.id.search_loading)
  View loadingView;

  @ViewById(R.id.empty_primary_hint)
  TextView hintText;

  @Bean(ReaderApi.class)
  ReaderApi searchRepository;
  /**
   * Holds the count returned by ApiCallCounter.incrementCount for this fragment's tag, taken once
   * in initViews.
   */
  int configValue = 0;
  /**
   * When true, onAccountChanged re-runs the current query, and isLoadingEnabled and hideSearchBar
   * cancel the search bar.
   */
  boolean searchActive = false;

  View layoutShift;
  MixedListAdapter resultAdapter;
  private String currentQuery;
  /**
   * Last query whose article and site counts were both zero; loadPage answers any later query that
   * starts with it locally, without a request.
   */
  private String lastEmptyQuery;
  private int lastScrollY;
  /**
   * Keywords from the latest successful response; used to highlight results and joined into the
   * "query" field of item-click events.
   */
  private Set<String> keywords;
  private boolean hasNetwork;
  /**
   * Cleared when a website result is opened and set again in onStart; while false, onStop leaves
   * the search bar alone.
   */
  private boolean barFocusable = true;
  /**
   * 1-based page last loaded successfully; the next page request asks for currentPage + 1.
   */
  private int currentPage = 1;

  /**
   * Set by showEmptyState so results that arrive after the bar was emptied are ignored; search
   * clears it again.
   */
  private boolean cancelled = false;

  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    getActivity().getWindow().setSoftInputMode(36);
  }

  @AfterViews
  void initViews()
  {
    // Pull-down is turned off here and again in setupResultList; only pull-up paging is used.
    this.searchList.setEnabledPullDownToRefresh(false);

    this.searchList.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> paramAnonymousAdapterView, View paramAnonymousView, int paramAnonymousInt, long paramAnonymousLong)
      {
        // The adapter's item at the clicked position may be a Website, an Article or neither; for
        // neither, the event below is sent with all fields empty.
        Object localObject = paramAnonymousAdapterView.getAdapter().getItem(paramAnonymousInt);

        String queryType = "";
        String clickType = "";
        String name = "";
        String articleTitle = "";
        String articleId = "";

        if ((localObject instanceof Website))
        {
          Website localWebsite = (Website)localObject;
          // Stops onStop from cancelling the search while the website screen opened here is in
          // front.
          SearchResultFragment.this.barFocusable = false;
          // A website with an empty id is not opened, but its click is still tracked.
          if (!TextUtils.isEmpty(localWebsite.getId()))
            SearchResultFragment.this.openWebsite(localWebsite);
          queryType = "站点";
          clickType = "查看站点详情";
          name = localWebsite.getName();
        }
        else
          if ((localObject instanceof Article))
          {
            Article localArticle = (Article)localObject;
            // Articles whose video is playable are not opened from here; only articles with no
            // video or an unplayable one open ArticleActivity.
            if ((localArticle != null) && (SearchResultFragment.this.isAdded()) && ((localArticle.getVideo() == null) || (!localArticle.getVideo().isPlayable())))
              ArticleActivity.openArticle(SearchResultFragment.this, localArticle, "intent_from_search");
            queryType = "文章";
            clickType = "查看文章详情";
            // The site name becomes null when the article has no site, and that null is still
            // written to the map.
            name = localArticle.getSite() == null ? null : localArticle.getSite().getName();
            articleTitle = localArticle.getTitle();
            articleId = localArticle.getAid();
          }

        HashMap localHashMap = new HashMap(6);
        localHashMap.put("query_type", queryType);
        localHashMap.put("click_type", clickType);
        localHashMap.put("name", name);
        localHashMap.put("article_title", articleTitle);
        localHashMap.put("article_id", articleId);

        String query = "";
        // Keywords are concatenated with no separator in the set's iteration order, so {"a", "b"}
        // may give "ab" or "ba".
        Iterator localIterator = SearchResultFragment.this.keywords.iterator();
        while (localIterator.hasNext())
        {
          String keyword = (String)localIterator.next();
          query = query + keyword;
        }
        localHashMap.put("query", query);

        // The same map goes to TrackerManager and, as JSON, to AnalyticsUtils; a JSON failure only
        // prints a stack trace and the tracker event is already sent.
        TrackerManager.getInstance().trackEventMap("A250039", localHashMap);
        try
        {
          AnalyticsUtils.onEventJson("A250039", new JSONObject(TrackerManager.toJson(localHashMap)));
        }
        catch (JSONException localJSONException)
        {
          localJSONException.printStackTrace();
        }
      }
    });
    // layout_shift is looked up in the host activity's layout, not in this fragment's view.
    this.layoutShift = getActivity().findViewById(R.id.layout_shift);
    this.configValue = ApiCallCounter.incrementCount(TAG);
    this.hasNetwork = e.a(getContext()).b();
    // The first page is reloaded before the search bar gets its listener, so no text event can
    // start a search before that.
    reloadFirstPage();
    initSearchBar();
  }

  @Override
  public void onAccountChanged()
  {
    super.onAccountChanged();
    // With an active search the current query runs again after an account change; otherwise the
    // first page is reloaded.
    if (this.searchActive)
      resubmitQuery();
    else
      reloadFirstPage();
    if ((!this.hasNetwork) && (e.a(getContext()).b()) && (SublistDao.countLocalOnly(ReaderApplication_.getInstance()) != 0))
      this.hasNetwork = e.a(getContext()).b();
    else
      this.hasNetwork = e.a(getContext()).b();
  }

  @Subscribe(threadMode=ThreadMode.MAIN)
  public void onEvent(UploadStatus paramUploadStatus)
  {
    // The result of isSuccess is not used, so the event has no effect here.
    paramUploadStatus.isSuccess();
  }

  @Override
  public void onConfigurationChanged(Configuration paramConfiguration)
  {
    super.onConfigurationChanged(paramConfiguration);
    // The keyboard is hidden only when the search bar holds focus.
    if (this.searchBar.hasFocus())
      hideKeyboardOnConfigChange();
  }

  @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
  @UiThread
  void resubmitQuery()
  {
    // Runs on the main thread and is skipped after the view is destroyed, because search touches
    // views directly.
    search(this.currentQuery);
  }

  void initSearchBar()
  {
    bindSearchBarListener();
  }

  private void bindSearchBarListener()
  {
    this.searchBar.setListener(new SearchBar.EmptySearchListener()
    {
      @Override
      public void onCancelClicked()
      {
        super.onCancelClicked();
        // Cancel closes the whole host activity, not just the search.
        SearchResultFragment.this.getActivity().finish();
      }

      @Override
      public void onSearchIconClicked()
      {
        super.onSearchIconClicked();
      }

      @Override
      public void onLeftIconClicked()
      {
        super.onLeftIconClicked();
        // Clicking the left icon is passed on to the editor, as if the user had tapped the text
        // field.
        if (SearchResultFragment.this.searchBar.getSearchEditor() != null)
          SearchResultFragment.this.searchBar.getSearchEditor().performClick();
      }

      @Override
      public void onTextChanged2(String paramAnonymousString)
      {
        super.onTextChanged2(paramAnonymousString);
        // Every non-empty change starts a new search, so typing fast cancels the previous
        // background load each time; clearing the text shows the empty state.
        if (TextUtils.isEmpty(paramAnonymousString))
          SearchResultFragment.this.showEmptyState();
        else
          SearchResultFragment.this.search(paramAnonymousString);
      }
    });
  }

  void openWebsite(Website paramWebsite)
  {
    Bundle localBundle = new Bundle();
    localBundle.putParcelable("site", paramWebsite);
    // Opens a component screen through CommonUtils with the website stored under "site" in the
    // arguments.
    CommonUtils.startComponentActivityWithArgs(getActivity(), 40, localBundle, false);
  }

  private void hideKeyboardOnConfigChange()
  {
    hideKeyboard();
  }

  public void search(String paramString)
  {
    // An empty query only resets the hint text; nothing is tracked or loaded.
    if (TextUtils.isEmpty(paramString))
    {
      this.hintText.setText(R.string.search_all_hint);
      return;
    }
    HashMap localHashMap = new HashMap(1);
    localHashMap.put("query", paramString);
    TrackerManager.getInstance().trackEventMap("A250038", localHashMap);
    try
    {
      AnalyticsUtils.onEventJson("A250038", new JSONObject(TrackerManager.toJson(localHashMap)));
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }

    // Clears the flag set by showEmptyState, otherwise showResults would drop the results of this
    // new search.
    this.cancelled = false;
    // Interrupts and removes the earlier query's load, so its response cannot overwrite this one;
    // loadPage checks for the interrupt after its request.
    BackgroundExecutor.cancelAll("task_search_all", true);
    this.currentPage = 1;
    this.currentQuery = paramString;
    // List and empty view are hidden and the loading view shown until showResults picks what to
    // display.
    this.searchList.setVisibility(View.GONE);
    this.emptySearchView.setVisibility(View.GONE);
    this.loadingView.setVisibility(View.VISIBLE);
    loadPage(this.currentPage, paramString);
  }

  @UiThread
  @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
  public void showEmptyState()
  {
    // Setting cancelled first makes any showResults already queued do nothing, even if it runs
    // before the cancel below takes effect.
    this.cancelled = true;
    this.hintText.setText(R.string.search_all_hint);
    this.emptySearchView.setVisibility(View.VISIBLE);
    BackgroundExecutor.cancelAll("task_search_all", true);
    // The list and loading view are hidden, and VideoContext.a(getActivity()).j() called, only
    // when either of them is visible.
    if ((this.searchList.isShown()) || (this.loadingView.isShown()))
    {
      this.searchList.setVisibility(View.GONE);
      this.loadingView.setVisibility(View.GONE);
      VideoContext.a(getActivity()).j();
    }
  }

  @UiThread
  @IgnoreWhen(IgnoreWhen.State.DETACHED)
  void hideKeyboard()
  {
    InputMethodManager localInputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    // A null manager is skipped; @IgnoreWhen DETACHED keeps getActivity() from being null here.
    if (localInputMethodManager != null)
      localInputMethodManager.hideSoftInputFromWindow(this.searchBar.getWindowToken(), 0);
  }

  /**
   * With AndroidAnnotations this runs as a background task tagged "task_search_all", the tag that
   * search and showEmptyState cancel.
   */
  @Background(id="task_search_all")
  void loadPage(int paramInt, String paramString)
  {
    // A query extending one that already had no results cannot have results either
    if ((this.lastEmptyQuery != null) && (paramString.startsWith(this.lastEmptyQuery)))
    {
      // Passes page 0, so showResults treats this as a first page with no results and shows the
      // empty view.
      showResults(Collections.EMPTY_LIST, Collections.EMPTY_LIST, 0, 0, 0);
    }
    else
    {
      WebsiteListResponse localWebsiteListResponse = this.searchRepository.getShareInfo(paramString, paramInt);
      // Reset before the interrupt check, so a stale response still clears the keywords used for
      // highlighting.
      this.keywords = new HashSet<>();
      // A search that started after this request was cancelled, so this response is stale and is
      // dropped.
      if (Thread.currentThread().isInterrupted())
        return;
      if (!localWebsiteListResponse.isSuccess())
      {
        // A failed first page shows no toast, only the empty view; a failed later page shows the
        // mapped error message.
        if (paramInt != 1)
          ToastUtils.showResId(ErrorCodeMapper.getErrorMessageRes(localWebsiteListResponse.getCode()));
        showResults(Collections.EMPTY_LIST, Collections.EMPTY_LIST, paramInt, 0, localWebsiteListResponse.getCode());
      }
      else
      {
        // currentPage advances only on success, so a failed load-more retries the same page next
        // time.
        this.currentPage = paramInt;
        WebsiteListPayload localWebsiteListPayload = localWebsiteListResponse.getData();
        // A success with no data is shown as an empty result for the requested page.
        if (localWebsiteListPayload.getData() == null)
        {
          Logger.debug("search result is empty");
          showResults(Collections.EMPTY_LIST, Collections.EMPTY_LIST, paramInt, 0, 0);
          return;
        }
        this.keywords = localWebsiteListPayload.getData().getKeywords();
        // Only the first query with zero articles and sites is kept here; for example, after "abc"
        // finds nothing, typing "abcd" is answered empty at once.
        if (localWebsiteListPayload.getCount().getArticel_count() + localWebsiteListPayload.getCount().getSite_count() == 0)
          this.lastEmptyQuery = paramString;
        // Page count from the article total at 20 per page, rounded up: 45 articles give 3 pages,
        // 40 give 2, and 0 give 0.
        int i = (localWebsiteListPayload.getCount().getArticel_count() + 19) / 20;
        // Websites and articles go to the adapter together with the requested page and the page
        // count worked out above.
        showResults(localWebsiteListPayload.getData().getWebsites(), localWebsiteListPayload.getData().getArticles(), paramInt, i, 0);
      }
    }
  }

  @UiThread
  @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
  void showResults(List<Website> paramList, List<Article> paramList1, int paramInt1, int paramInt2, int paramInt3)
  {
    // Drops results when the search bar was emptied while the load was running.
    if (this.cancelled)
      return;
    // The hint is set whatever the outcome, since the empty view that shows it may become visible
    // below.
    if (!CommonUtils.isNetworkAvailable(getActivity()))
      this.hintText.setText(R.string.no_network_dialog_message);
    else if(!TextUtils.isEmpty(currentQuery)) {
      this.hintText.setText(R.string.no_search_result1);
    }else {
      this.hintText.setText(R.string.search_all_hint);
    }
    // The list is shown when either list has at least one item; the article list must be non-null
    // for anything to be displayed.
    if (((paramList != null) && (paramList.size() > 0)) || ((paramList1 != null) && (paramList1.size() > 0)))
    {
      this.emptySearchView.setVisibility(View.GONE);
      this.loadingView.setVisibility(View.GONE);
      if (paramList1 != null)
      {
        this.searchList.setEnabledPullDownToRefresh(false);
        this.searchList.setVisibility(View.VISIBLE);
        this.searchList.getRefreshableView().setVisibility(View.VISIBLE);
        this.searchList.setEnabled(true);
        // Page 1 rebuilds the adapter and puts websites before articles; later pages append only
        // articles.
        if (paramInt1 == 1)
        {
          setupResultList();
          this.resultAdapter.setItems(paramList);
          this.resultAdapter.appendArticles(paramList1);
        }
        else
        {
          this.resultAdapter.appendArticles(paramList1);
        }
        // Load-more stays on while the loaded page is below the computed total.
        if (paramInt1 < paramInt2)
          this.searchList.enableLoadMore();
        else
          this.searchList.disableLoadMore();
      }
    }
    else if (paramInt1 <= 1)
    {
      // Only page 1 or earlier shows the empty view; an empty later page leaves the items already
      // shown in place.
      this.emptySearchView.setVisibility(View.VISIBLE);
      this.searchList.setVisibility(View.GONE);
      this.searchList.setEnabled(false);
      this.loadingView.setVisibility(View.GONE);
      // The no-result event is sent only for a non-empty query.
      if (!TextUtils.isEmpty(this.currentQuery))
      {
        HashMap localHashMap = new HashMap(1);
        localHashMap.put("query", this.currentQuery);
        TrackerManager.getInstance().trackEventMap("A250040", localHashMap);
        try
        {
          AnalyticsUtils.onEventJson("A250040", new JSONObject(TrackerManager.toJson(localHashMap)));
        }
        catch (JSONException localJSONException)
        {
          localJSONException.printStackTrace();
        }
      }
    }
    // Always ends the refresh state, so a pull-up waiting on this page stops spinning even when
    // nothing was added.
    this.searchList.onRefreshComplete(0);
  }

  void setupResultList()
  {
    // Runs for every first page, so each new search gets a new adapter and newly bound scroll and
    // refresh listeners.
    this.searchList.setEnabledPullDownToRefresh(false);
    this.searchList.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener()
    {
      @Override
      public void onScrollStateChanged(AbsListView paramAnonymousAbsListView, int paramAnonymousInt)
      {
        // Any change in scroll state hides the keyboard.
        SearchResultFragment.this.hideKeyboardOnConfigChange();
      }

      @Override
      public void onScroll(AbsListView paramAnonymousAbsListView, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3)
      {
        // Paging on scroll happens only on an external display.
        if (ExtDisplayHelper.isValidExtDisplayId(SearchResultFragment.this.getContext()))
        {
          // Fires when first visible index plus visible count is one less than the total, the user
          // scrolled down, and a last child exists; for example, first 10, visible 9, total 20
          // gives 19 == 19.
          if ((paramAnonymousInt2 + paramAnonymousInt1 == paramAnonymousInt3 - 1) && (paramAnonymousInt1 - SearchResultFragment.this.lastScrollY > 0) && (SearchResultFragment.this.searchList.getChildAt(-1 + SearchResultFragment.this.searchList.getChildCount()) != null))
            SearchResultFragment.this.loadPage(1 + SearchResultFragment.this.currentPage, SearchResultFragment.this.currentQuery);
          // Recorded after the check, so the next callback compares against this position to
          // detect downward scrolling.
          SearchResultFragment.this.lastScrollY = paramAnonymousInt1;
        }
      }
    });
    this.searchList.setRefreshListener(new PullToRefreshBaseView.OnRefreshListener()
    {
      @Override
      public void onPullUpToRefresh()
      {
        // Pull-up asks for the page after the one last loaded, with the current query.
        SearchResultFragment.this.loadPage(1 + SearchResultFragment.this.currentPage, SearchResultFragment.this.currentQuery);
      }

      @Override
      public void onPullDownToRefresh()
      {
      }

      @Override
      public void onRefreshReset()
      {
      }
    });
    this.resultAdapter = SearchMixedAdapter.create(getActivity());
    // Uses the keywords stored by loadPage just before it posted this page, so the new results are
    // highlighted with the matching terms.
    this.resultAdapter.setHightlight(this.keywords);
    this.resultAdapter.clear();
    // The divider is added only while the list has exactly one header; after that the count is 2,
    // so repeated searches do not stack dividers.
    if (this.searchList.getHeaderViewsCount() == 1)
    {
      View localView = new View(getContext());
      // Divider row spans the list width and is 2 pixels high, in the title_bar_dev_line color.
      localView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 2));
      localView.setBackgroundColor(getResources().getColor(R.color.title_bar_dev_line));
      this.searchList.addHeaderView(localView);
    }
    this.searchList.setAdapter(this.resultAdapter);
  }

  @Override
  public boolean isLoadingEnabled()
  {
    // While a search is active this cancels it and returns false instead of asking the parent.
    if (this.searchActive)
    {
      this.searchBar.cancelSearch(true);
      return false;
    }
    return super.isLoadingEnabled();
  }

  @Override
  public void onStart()
  {
    this.barFocusable = true;
    super.onStart();
  }

  @Override
  public void onStop()
  {
    hideSearchBar();
    super.onStop();
  }

  public void hideSearchBar()
  {
    // Cancels the search on stop only if it is active and no website result was opened.
    if ((this.searchActive) && (this.barFocusable))
      this.searchBar.cancelSearch(false);
  }

  @Click({R.id.list_background})
  void onSearchClicked()
  {
    // Tapping the list background cancels the search.
    this.searchBar.cancelSearch(true);
  }

  @UiThread
  @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
  public void reloadFirstPage()
  {
    // reloadFirstPage only passes this state to the base class showState.
    showState(3);
  }

  @Override
  public void onAttach(Activity paramActivity)
  {
    super.onAttach(paramActivity);
    // Registered here and unregistered in onDetach, so UploadStatus events arrive only while the
    // fragment is attached.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onDetach()
  {
    super.onDetach();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onClick(View paramView)
  {
    // A category title carrying a Category tag opens WebsiteActivity for it; other views fall
    // through to the website check.
    if (paramView.getId() == R.id.category_title)
    {
      if ((paramView.getTag() != null) && ((paramView.getTag() instanceof Category)))
      {
        WebsiteActivity.launch(getActivity(), (Category)paramView.getTag());
      }
    }
    else if ((paramView instanceof WebsiteRecommendListItem))
    {
      // Only a WebsiteRecommendListItem with a Website tag opens a site; other clicks are ignored.
      if ((paramView.getTag() != null) && ((paramView.getTag() instanceof Website)))
      {
        openWebsite((Website)paramView.getTag());
      }
    }
  }
}
