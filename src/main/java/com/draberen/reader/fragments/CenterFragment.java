/*
 * Runs a subscription center screen that loads categories and recommended websites from ReaderApi,
 * and offers a search overlay with paged results. Network calls run on AndroidAnnotations
 * background threads and post their results back through @UiThread methods, which @IgnoreWhen
 * skips once the view or fragment is gone. Opening search shifts the main layout up by the
 * title-bar height and fades in a dimming background; closing it reverses the animation and then
 * resets the search views. The fields websites, categories, currentPage, searchQuery and the
 * search flags are shared between the background loaders and the UI callbacks. The order of calls
 * matters: search() must set the query and page before searchPage runs, and cancelSearch() must
 * set searchCancelled so that late results are dropped.
 */
package com.draberen.reader.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.article.baseapp.app.slideback.SlideFrameLayout;
import com.bytedance.sdk.account.c.e;
import com.draberen.pullToRefresh.PullToRefreshBaseView;
import com.draberen.pullToRefresh.PullToRefreshListView;
import com.draberen.reader.R;
import com.draberen.reader.ReaderApplication_;
import com.draberen.reader.activities.WebsiteActivity;
import com.draberen.reader.api.ReaderApi;
import com.draberen.reader.database.SublistDao;
import com.draberen.reader.models.Category;
import com.draberen.reader.models.Website;
import com.draberen.reader.models.events.UploadStatus;
import com.draberen.reader.models.response.CateSiteInfo;
import com.draberen.reader.models.response.CateSiteResponse;
import com.draberen.reader.models.response.WebsitePageDataResponse;
import com.draberen.reader.models.response.WebsitePageResponse;
import com.draberen.reader.utils.ApiCallCounter;
import com.draberen.reader.utils.CommonUtils;
import com.draberen.reader.utils.ErrorCodeMapper;
import com.draberen.reader.utils.Logger;
import com.draberen.reader.utils.TrackerManager;
import com.draberen.reader.utils.ToastUtils;
import com.draberen.reader.views.PullToRefreshScrollViewReader;
import com.draberen.reader.views.StateView;
import com.draberen.reader.views.WebsiteRecommendListItem;
import com.draberen.reader.views.adapter.CategorySectionAdapter;
import com.draberen.reader.views.adapter.WebsiteAdapter;
import com.draberen.reader.views.adapter.WebsiteAdapter_;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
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
import org.androidannotations.annotations.ViewsById;
import org.androidannotations.api.BackgroundExecutor;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import smartisan.SmartisanCompat.ExtDisplayHelper;
import smartisan.widget.SearchBar;
import smartisan.SmartisanCompat.ExtDisplayHelper;

@EFragment(R.layout.fragment_subscription_center)
public class CenterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Title-bar height in pixels, read once in onCreate. Both search animations use it to
     * translate and resize shiftLayout and listBackground.
     */
    private float titleBarHeight;
    private static final String TAG = "CenterFragment";
    /**
     * Last value seen from e.a(...).b(). onAccountChanged compares the new value against it to
     * decide whether to refresh.
     */
    private boolean isLoggedIn;

    @ViewById(R.id.scroll_layout)
    PullToRefreshScrollViewReader scrollLayout;

    @ViewsById({R.id.wrli_0, R.id.wrli_1, R.id.wrli_2, R.id.wrli_3})
    List<WebsiteRecommendListItem> recommendItems;

    @ViewById(R.id.recommend_site_container)
    LinearLayout recommendSiteContainer;

    @Bean(ReaderApi.class)
    ReaderApi dataRepository;


    List<Website> websites;
    List<Category> categories;

    @ViewById(R.id.categorys)
    RecyclerView categoryList;

    CategorySectionAdapter categoryAdapter;


    @ViewById(R.id.search_bar)
    SearchBar searchBar;

    @ViewById(R.id.search_list)
    PullToRefreshListView searchList;

    @ViewById(R.id.search_loading)
    View searchLoadingView;

    @ViewById(R.id.empty_search)
    View emptySearchView;

    WebsiteAdapter searchAdapter;


    @ViewById(R.id.state_view)
    StateView stateView4;

    @ViewById(R.id.empty_primary_hint)
    TextView emptyHintView;

    View shiftLayout;

    @ViewById(R.id.list_background)
    ImageView listBackground;

    private AnimatorSet animatorSet;
    private String searchQuery;
    private Set<String> highlightKeywords;   //搜索的结果中加亮显示的关键字
    /**
     * Query whose page 0 came back empty. Any later query that starts with it is answered with an
     * empty list and no request, so after "abc" finds nothing, "abcd" is not sent.
     */
    private String lastEmptyKeyword;
    /**
     * First visible row from the previous onScroll call in the guarded branch, used to detect
     * downward scrolling.
     */
    private int lastFirstVisibleItem;

    /**
     * Page size sent with each search request.
     */
    public final int pageSize = 20;
    int sourceId = 0;
    boolean isSearchExpanded = false;
    /**
     * Set to false when a search result is opened and back to true in onStart, so onStop leaves
     * the search open while the opened site is shown.
     */
    private boolean shouldRestoreSearch = true;

    /**
     * Index of the last search page loaded. The next page request asks for currentPage + 1.
     */
    private int currentPage = 0;
    /**
     * Set by cancelSearch and cleared by search. showSearchResults checks it to discard results
     * that arrive after the search was cancelled.
     */
    private boolean searchCancelled = false;
    private boolean isAnimating = false;

    /**
     * Retry action for the error state. It passes true, so a failed reload with cached content
     * also shows an error toast.
     */
    public View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadData(true);
        }
    };



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resources are available once onCreate runs, and the value is needed before any search
        // animation.
        titleBarHeight = getResources().getDimension(R.dimen.titlebar_height);
    }

    @AfterViews
    void init() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        categoryList.setLayoutManager(layoutManager);
        categoryList.setNestedScrollingEnabled(false);
        categoryAdapter = new CategorySectionAdapter(getActivity(), this);
        categoryList.setAdapter(categoryAdapter);



        searchList.setEnabledPullDownToRefresh(false);
        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter here is the search adapter, so each item is a Website.
                Website info = (Website) parent.getAdapter().getItem(position);
                // Cleared before the site opens, so onStop does not close the search while the
                // user is away. The flag is cleared even when the id is empty and nothing opens.
                shouldRestoreSearch = false;
                if (!TextUtils.isEmpty(info.getId())) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("site", info);
                    CommonUtils.startComponentActivityWithArgs(getActivity(), 40, bundle, false);
                }
            }
        });

        shiftLayout = getActivity().findViewById(R.id.layout_shift);
        // The returned count is stored in sourceId.
        sourceId = ApiCallCounter.incrementCount(TAG);
        // Captures the starting value so onAccountChanged can later tell whether it changed from
        // false to true.
        isLoggedIn = e.a(getContext()).b();
        // The loading state is shown before any data request; loadData then fetches on a
        // background thread.
        showLoadingState();
        setupViews();
        loadData(false);
    }


    @Override
    public void onAccountChanged() {
        super.onAccountChanged();
        if(isSearchExpanded){
            retrySearch();
        }else {
            showLoadingState();
        }

        // The refresh is skipped only when the stored value was false, the new value is true, and
        // SublistDao.countLocalOnly reports a non-zero count. The stored value is still updated
        // first.
        if (!isLoggedIn) {
            if (e.a(getContext()).b()
                    && SublistDao.countLocalOnly(ReaderApplication_.getInstance()) != 0) {
                isLoggedIn = e.a(getContext()).b();
                return;
            }
        }
        isLoggedIn = e.a(getContext()).b();
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadStatus uploadStatus) {
        if(uploadStatus.isSuccess()) {
            refresh();
        }
    }

    @UiThread
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    void retrySearch(){
        // Re-runs the stored query from page 0, which resets paging and cancels earlier search
        // tasks.
        search(searchQuery);
    }

    @UiThread
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    void refresh() {
        // loadData is @Background, so this only hops to the UI thread and then hands the work off
        // to a background thread.
        loadData(false);
    }

    void setupViews() {

        setStateView(stateView4);

        setupSearchBar();

        for (int i = 0; i < recommendItems.size(); i++) {
            recommendItems.get(i).setMode(1);
        }
        // Pull-down forces a reload with true, so a failure with cached content also shows a
        // toast. Pull-up does nothing on this view.
        scrollLayout.setRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                // Pull-down
                loadData(true);
            }

            @Override
            public void onPullUpToRefresh() {
                // Pull-up

            }

            @Override
            public void onRefreshReset() {

            }
        });
    }


    /**
     * The hint is set only when the search editor is an EditText; any other editor type is left
     * unchanged.
     */
    private void setSearchHint(String hint) {
        View view = searchBar.getSearchEditor();
        if (view instanceof EditText) {
            ((EditText) view).setHint(hint);
        }
    }

    private void setupSearchBar() {
        searchBar.setListener(new SearchBar.EmptySearchListener() {

            @Override
            public void onTextChanged2(String s) {
                super.onTextChanged2(s);
                if (TextUtils.isEmpty(s)) {
                    cancelSearch();
                } else {
                    search(s);
                }
            }

            @Override
            public void onSearchOpening() {
                super.onSearchOpening();
                if(!isSearchExpanded) {
                    showSearchBar();
                }
                setSearchHint(getString(R.string.search_hint));
            }

            @Override
            public void onCancelClicked() {
                super.onCancelClicked();
                hideSearchBar();
                setSearchHint("");
            }

            @Override
            public void onLeftIconClicked() {
                super.onLeftIconClicked();
                searchBar.getSearchEditor().performClick();
            }

        });
    }


    /**
     * Opens a site with the same "site" bundle key as the search list's item click.
     */
    void openWebsite(Website info) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("site", info);
        CommonUtils.startComponentActivityWithArgs(getActivity(), 40, bundle, false);
    }

    @Background
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    void loadData(boolean hideProgress) {
        if(isContentEmpty() && !isSearchExpanded){
            showLoadingState();
        }

        CateSiteResponse response = dataRepository.getUserInfo();

        // A success with null data leaves the fields unchanged and only stops the refresh
        // indicator.
        if (response.isSuccess()) {

            if (response.getData()!=null) {
                 // Both lists are replaced together from the response. The websites are filtered
                 // for display, while the stored list keeps every entry.
                 categories = response.getData().getCate();
                websites = response.getData().getSite();
                updateContent(filterValidSites(websites), this.categories);
            }

        } else {
            // With no cached data, the full-screen error state with a retry button is shown;
            // otherwise the cached lists are shown again.
            if (isContentEmpty()) {
                showErrorState(retryListener);
            } else {
                updateContent(filterValidSites(websites), this.categories);
                // The error toast is shown only for refreshes that pass true, such as pull-down,
                // retry and resetSearch.
                if (hideProgress) {
                    ToastUtils.showResId(ErrorCodeMapper.getErrorMessageRes(response.getCode()));
                }
            }
        }
        // Reached after both branches, so the pull-down indicator is stopped whether the request
        // succeeded or failed.
        stopRefreshing();
    }

    @UiThread
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    void stopRefreshing() {
        scrollLayout.onRefreshComplete(1);
    }

    @UiThread
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    void updateContent(List<Website> websites, List<Category> subs) {
        // All four recommendation rows are hidden and their dividers reset first, then
        // bindRecommendations shows only as many as there are sites.
        hideRecommendations();
        // Empty lists do not clear what is already displayed.
        if (!CommonUtils.isListEmpty(subs)) {
            categoryAdapter.setData(subs);
        }
        if (!CommonUtils.isListEmpty(websites)) {
            bindRecommendations(websites);
        }

        // isContentEmpty reads the fields, not these arguments, so the content state is shown when
        // either stored list has entries.
        if(!isContentEmpty()){
            showContentState();
        }

    }


    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    void bindRecommendations(List<Website> subList) {
        // At most four sites are bound, and only to rows that exist. With two sites, rows 0 and 1
        // are shown, row 1 hides its divider, and rows 2 and 3 stay hidden.
        for (int i = 0; i < subList.size() && i < 4; ++i) {
            Website info = subList.get(i);
            if (recommendItems != null && i < recommendItems.size()) {
                recommendItems.get(i)
                        .bind("订阅页-推荐站点", i, subList.get(i));
                recommendItems.get(i)
                        .setVisibility(View.VISIBLE);
                recommendItems.get(i)
                        .setOnClickListener(CenterFragment.this);
                // The tag holds the Website that onClick reads to open the site.
                recommendItems.get(i).setTag(info);

                // The last visible row drops its divider: row 3, or the row of the last site when
                // there are fewer than four.
                if (i == 3 || i == subList.size() - 1) {
                    recommendItems.get(i).setIncompleteDividerVisibility(View.GONE);
                }

            }
        }

    }


    /**
     * Returns a new list holding only sites with a non-empty id. A null or empty input gives an
     * empty list, not null.
     */
    private List<Website> filterValidSites(List<Website> allSites) {
        List<Website> ret = new ArrayList<>();
        if (CommonUtils.isListEmpty(allSites)) {
            return ret;
        }
        for (int i = 0; i < allSites.size(); i++) {
            Website site = allSites.get(i);
            if (!TextUtils.isEmpty(site.getId())) {
                ret.add(allSites.get(i));
            }
        }
        return ret;
    }

    void hideRecommendations() {
        // Runs before each bind so that rows left over from a longer previous list do not stay
        // visible.
        for (int i = 0; i < recommendItems.size(); ++i) {
            recommendItems.get(i)
                    .setVisibility(View.GONE);
            recommendItems.get(i).setIncompleteDividerVisibility(View.VISIBLE);
        }
    }


    private void onSearchListScrolled() {
        hideKeyboard();
    }

    public void showSearchBar() {
        Logger.debugWithTag(TAG,"exeAnimationStart()") ;

        // The layout moves up by one title-bar height. It is first made that much taller so its
        // bottom still reaches the screen edge after the move.
        float toTransY = -titleBarHeight;
        float originalHeight = shiftLayout.getHeight();
        shiftLayout.setLayoutParams(new SlideFrameLayout.LayoutParams(
                SlideFrameLayout.LayoutParams.MATCH_PARENT, (int) (originalHeight + titleBarHeight)));


        ObjectAnimator shiftAnimator = ObjectAnimator.ofFloat(shiftLayout, "translationY",
                new float[]{toTransY});
        shiftAnimator.setDuration(200);


        // Fades the background in to 0.6 alpha as a dimming overlay; tapping it runs
        // onSearchClick.
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(listBackground, "alpha",
                new float[]{0, 0.6f});
        fadeAnimator.setDuration(200);




        // The set is kept in a field and reused. Its listener and play().with() are attached only
        // while it has no listeners, so repeated openings do not stack duplicate listeners.
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
        }

        if (animatorSet.getListeners() == null || animatorSet.getListeners().isEmpty()) {
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    isAnimating = true;
                    listBackground.setVisibility(View.VISIBLE);
                    listBackground.setClickable(true);
                    TrackerManager.getInstance().onEvent("A250011");
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Returns early when the fragment is no longer attached, because getResources
                    // needs an attached context.
                    if(getActivity() == null){
                        return;
                    }
                    // Stretches the overlay to the screen height plus the title bar, so it still
                    // covers the screen after the upward shift.
                    listBackground.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (getResources().getDisplayMetrics().heightPixels  + titleBarHeight)));
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

            });
            animatorSet.play(shiftAnimator).with(fadeAnimator);
        }
        // Set before the animation starts, so callers that check isSearchExpanded see the search
        // as open straight away.
        this.isSearchExpanded = true;

        // When the fragment is not visible, the animation is not started and hideSearchIfShown is
        // called instead.
        if (isVisible()) {
            startAnimator(animatorSet);
        } else {
            this.hideSearchIfShown();
        }
    }

    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread
    void startAnimator(AnimatorSet animator){
        // Posted to the UI thread and dropped if the view has been destroyed.
        animator.start();
    }

    public void hideSearchBar() {
        Logger.debugWithTag(TAG,"exeAnimationEnd()");
        float toTransY = 0;
        ObjectAnimator shiftAnimator = ObjectAnimator.ofFloat(shiftLayout, "translationY",
                new float[]{toTransY});
        shiftAnimator.setDuration(200);

        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(listBackground, "alpha",
                new float[]{0.6f, 0});
        fadeAnimator.setDuration(200);

        // Unlike the opening animation, a new set is built on each call.
        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
                // Shrinks shiftLayout by the title-bar height, undoing the extra height added in
                // showSearchBar.
                shiftLayout.setLayoutParams(new SlideFrameLayout.LayoutParams(SlideFrameLayout.LayoutParams.MATCH_PARENT, (int) (shiftLayout.getHeight() - titleBarHeight)));
                resetSearch();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

        });
        animatorSet.play(shiftAnimator).with(fadeAnimator);
        startAnimator(animatorSet);
        // Cleared right away, before the animation ends and before resetSearch runs.
        this.isSearchExpanded = false;
    }

    /**
     * Must run on the UI thread, because it changes the loading view directly. An empty query is
     * ignored.
     */
    public void search(final String query) {
        if (TextUtils.isEmpty(query)) {
            return;
        }
        searchCancelled = false;
        // Interrupts any search task still running, so its results are not mixed with the new
        // query's results.
        BackgroundExecutor.cancelAll("task_search", true);
        currentPage = 0;
        this.searchQuery = query;
        searchLoadingView.setVisibility(View.VISIBLE);
        searchPage(currentPage, query);
    }

    @UiThread
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void cancelSearch() {
        searchCancelled = true;
        BackgroundExecutor.cancelAll("task_search", true);
        // Views are hidden only if the list or the loading indicator is showing.
        if (searchList.isShown() || searchLoadingView.isShown()) {
            searchList.setVisibility(View.GONE);
            emptySearchView.setVisibility(View.GONE);
            searchLoadingView.setVisibility(View.GONE);
        }
    }

    @UiThread
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // Uses the search bar's window token, so the keyboard is hidden for the window that
            // holds the search field.
            inputMethodManager.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
        }
    }

    /**
     * Runs on a background thread under the id "task_search", so BackgroundExecutor.cancelAll can
     * interrupt it when a new search starts or the search is cancelled.
     */
    @Background(id = "task_search")
    void searchPage(int pageNum, String query) {

        if (lastEmptyKeyword != null && query.startsWith(lastEmptyKeyword)) {
            showSearchResults(Collections.<Website>emptyList(), 0, 0, 0);
        } else {
            WebsitePageDataResponse response = dataRepository.getWebsiteList(query, pageNum, pageSize);
            highlightKeywords = new HashSet<>();
            // If the task was interrupted by cancelAll during the request, the response is dropped
            // without touching the UI.
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            if (response.isSuccess()) {
                // currentPage is advanced only on success, so a failed page can be requested
                // again.
                currentPage = pageNum;
                WebsitePageResponse data = response.getData();
                highlightKeywords =  data.getKeyword();
                if (pageNum == 0 && data.getBody().isEmpty()) {
                    this.lastEmptyKeyword = query;
                }
                showSearchResults(data.getBody(), pageNum, data.getPageCount(), 0);
            } else {

                // A failed first page shows the empty view with its hint instead of a toast; later
                // pages keep their rows and show a toast.
                if (pageNum != 0) {
                    ToastUtils.showResId(ErrorCodeMapper.getErrorMessageRes(response.getCode()));
                }
                showSearchResults(Collections.<Website>emptyList(), pageNum, 0, response.getCode());
            }
        }
    }

    @UiThread
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    void showSearchResults(List<Website> results, int pageNum, int maxPage, int errorCode) {

        /// Because the search results displayed refer to the current query,
        // We must ignore previous result which may come back to this method some time later.
        if (searchCancelled) {
            // Drops results from a search that was cancelled after its request started.
            return;
        }

        // The empty-view text is chosen before the list is shown, so an empty result explains
        // itself. Without a network, the no-network message is used.
        if (!CommonUtils.isNetworkAvailable(getActivity())) {
            emptyHintView.setText(R.string.no_network_dialog_message);
        } else {
            emptyHintView.setText(R.string.no_search_result);
        }

        // A null list hides the list and shows a failure toast instead of the empty view.
        if (results == null) {
            searchList.setVisibility(View.GONE);
            searchList.setEnabled(false);
            searchLoadingView.setVisibility(View.GONE);
            Toast.makeText(getActivity(), R.string.search_result_failed, Toast.LENGTH_SHORT).show();
        } else {
            searchList.setEnabledPullDownToRefresh(false);
            searchLoadingView.setVisibility(View.GONE);
            searchList.setVisibility(View.VISIBLE);
            searchList.setEmptyView(emptySearchView);
            searchList.setEnabled(true);
            // Page 0 builds a new adapter, which also picks up the latest highlight keywords;
            // later pages append to the existing one.
            if (pageNum == 0) {
                setupSearchAdapter();
                searchAdapter.setData(results);
            } else {
                searchAdapter.appendData(results);
            }

            // Pages are 0-based. With maxPage 3, page 1 gives 1 < 2 and enables load-more, while
            // page 2 disables it. Failures pass 0, so load-more is disabled.
            if (pageNum < maxPage - 1) {//当前已加载好几页，与 maxPage对比
                searchList.enableLoadMore();
            } else {
                searchList.disableLoadMore();
            }

        }
        // Ends any pull-up load indicator, whichever branch ran above.
        searchList.onRefreshComplete(0);
    }

    void setupSearchAdapter() {
        searchList.setEnabledPullDownToRefresh(false);
        // Any change in scroll state hides the keyboard.
        searchList.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                onSearchListScrolled();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                boolean isFoldable = ExtDisplayHelper.isValidExtDisplayId(getContext());

                // This branch runs only when ExtDisplayHelper.isValidExtDisplayId returns true for
                // the context.
                if (isFoldable) {
                    // Loads the next page when the last visible row is one before the end and the
                    // list moved down. With 20 rows, first 10 and 9 visible, 10 + 9 = 19 = 20 - 1
                    // triggers it if first was below 10 before.
                    if (firstVisibleItem + visibleItemCount == totalItemCount - 1 && firstVisibleItem - lastFirstVisibleItem > 0) {

                        final View child = searchList.getChildAt(searchList.getChildCount() - 1);

                        if (child != null) {
                            searchPage(currentPage + 1, searchQuery);
                        }
                    }
                    lastFirstVisibleItem = firstVisibleItem;

                }


            }
        });

        // Pull-up on the search list asks for the page after currentPage with the stored query.
        searchList.setRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {

            }

            @Override
            public void onPullUpToRefresh() {
                // Pull-up
                searchPage(currentPage + 1, searchQuery);
            }

            @Override
            public void onRefreshReset() {

            }
        });

        searchAdapter = WebsiteAdapter_.getInstance_(getActivity());
        searchAdapter.setMode(2);
        // Uses the keywords set by searchPage just before this page-0 result was posted.
        searchAdapter.setHightlight(highlightKeywords);
        searchAdapter.notifyDataSetChanged();
        searchAdapter.init();
        searchList.setAdapter(searchAdapter);
    }

    @UiThread
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    void resetSearch() {
        // Runs after the collapse animation. It removes the overlay and releases the adapter, so
        // the next search starts with a fresh one.
        listBackground.setVisibility(View.GONE);
        listBackground.setClickable(false);
        if (searchAdapter != null) {
            searchAdapter.release();
            searchAdapter = null;
        }
        searchList.setAdapter(null);
        searchList.setVisibility(View.GONE);
        emptySearchView.setVisibility(View.GONE);
        searchList.setEnabled(false);
        searchLoadingView.setVisibility(View.GONE);
        // Reloads only when online and at least one of the lists is null or empty. This is broader
        // than isContentEmpty, which needs both to be empty.
        if (CommonUtils.isNetworkConnected(getActivity())
                && (this.categories == null || this.categories.isEmpty() ||
                this.websites == null || this.websites.isEmpty())) {
            loadData(true);
        }
    }

    @Override
    public boolean isLoadingEnabled() {
        // While search is expanded, the call closes it with an animation and returns true, without
        // consulting the base class.
        if (isSearchExpanded) {
            searchBar.cancelSearch(true);
            return true;
        }
        return super.isLoadingEnabled();
    }


    @Override
    public void onStart() {
        shouldRestoreSearch = true;
        super.onStart();
    }


    @Override
    public void onStop() {
        // Closes an open search when the fragment stops, unless a result was opened from it.
        hideSearchIfShown();
        super.onStop();
    }

    /**
     * Closes an expanded search unless a search result was just opened from it.
     */
    public void hideSearchIfShown() {
        // Both conditions are needed: the search must be open, and no result was just opened from
        // it.
        if (isSearchExpanded && shouldRestoreSearch) {
            searchBar.cancelSearch(false);
        }
    }

    @UiThread
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void showLoadingState(){
        scrollLayout.setVisibility(View.GONE);
        showState(3);
    }

    @UiThread
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void showErrorState(View.OnClickListener retryListener){
        // The search bar is hidden too, so it cannot be used while the error state is shown;
        // showContentState shows it again.
        scrollLayout.setVisibility(View.GONE);
        searchBar.setVisibility(View.GONE);
        showStateAction(2, retryListener);
    }

    @UiThread
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    void showContentState(){
        scrollLayout.setVisibility(View.VISIBLE);
        searchBar.setVisibility(View.VISIBLE);
        showState(1);
    }

    @Click(R.id.list_background)
    void onSearchClick() {
        // Tapping the dim overlay closes the search with an animation.
        searchBar.cancelSearch(true);
    }

    public boolean isContentEmpty(){
        // True only when both lists are null or empty.
        return CommonUtils.isListEmpty(websites) && CommonUtils.isListEmpty(categories);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registered on attach and unregistered on detach, so UploadStatus events reach the
        // fragment only while it is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (recommendItems != null && recommendItems.size() > 0){
            // After this, the loops in hideRecommendations and bindRecommendations have no rows to
            // work on.
            recommendItems.clear();
        }

    }

    @Override
    public void onClick(View v) {
        // CategorySectionAdapter is given this fragment in init. Views with id section_info that
        // carry a Category tag open WebsiteActivity for that category.
        if(v.getId() == R.id.section_info){
            if (v.getTag() != null && v.getTag() instanceof Category) {
                Category sub = (Category) v.getTag();
                WebsiteActivity.launch(getActivity(), sub);
            }
        }else if (v instanceof WebsiteRecommendListItem) {
            if (v.getTag() != null && v.getTag() instanceof Website) {
                openWebsite((Website) v.getTag());
            }
        }
    }
}
