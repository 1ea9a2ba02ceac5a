/*
 * Lists categories in a pull-to-refresh list, showing the stored copy first and then pages fetched
 * from the network. setupViews starts loadCategories, which shows stored rows and asks fetchPage
 * for the first page. reload and loadNextPage also go through fetchPage, which on success records
 * the page, replaces the stored copy when it is the first page, and hands the rows to
 * showCategories. A failed fetch shows the retry view only when no categories are held, and each
 * fetch ends with finishLoading so the list's refresh indicator is closed.
 */
package com.draberen.reader.fragments;

import android.view.View;
import android.widget.TextView;

import com.draberen.pullToRefresh.PullToRefreshListView;
import com.draberen.reader.R;
import com.draberen.reader.activities.WebsiteActivity;
import com.draberen.reader.models.Category;
import com.draberen.reader.models.response.PagedResponse;
import com.draberen.reader.models.response.ReaderResponse;
import com.draberen.reader.network.CategoryLoader;
import com.draberen.reader.storage.CategoryManager;
import com.draberen.reader.utils.CommonUtils;
import com.draberen.reader.utils.Logger;
import com.draberen.reader.views.StateView;
import com.draberen.reader.views.adapters.CategoryAdapter;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_category)
public class CategoryFragment extends BaseFragment {

    private static final String TAG = CategoryFragment.class.getSimpleName();
    @ViewById(R.id.titlebar_title_tv)
    TextView titleView;
    @ViewById(R.id.lv_category)
    PullToRefreshListView listView;
    @ViewById(R.id.state_view)
    StateView stateView;

    @Bean(CategoryAdapter.class)
    CategoryAdapter categoryAdapter;

    @Bean(CategoryLoader.class)
    CategoryLoader categoryLoader;

    /**
     * Last list read from storage or fetched; fetchPage tests it for emptiness to decide whether a
     * failure needs the retry view.
     */
    List<Category> categories;
    /**
     * Index of the first page: page 0 replaces the adapter contents and the stored copy, and any
     * higher page appends.
     */
    final int initialPage = 0;
    /**
     * Last loaded page. Load-more asks for the page after it, a page that arrives is kept here and
     * reload resets it to initialPage, so a page that failed to load is asked for again.
     */
    int page = 0;

    @AfterViews
    void setupViews() {
        titleView.setText(R.string.category_list);

        listView.setAdapter(categoryAdapter);
        listView.setRefreshListener(new RefreshListener(this));

        setStateView(stateView);
        showState(3);

        // Reads up to 20 stored categories from offset 0 before any network request.
        loadCategories(0, 20);
    }

    void reload() {
        page = initialPage;
        // Resetting page first means finishLoading takes its first-page branch even if this
        // request fails.
        fetchPage(page, 20);
    }

    void loadNextPage() {
        fetchPage(page + 1, 20);
    }

    @UiThread
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    void finishLoading() {
        // Because page changes only on success, a failed load-more leaves page at its previous
        // value, and the branch here follows that value, not the page that was requested.
        if (page > initialPage) {
            listView.onRefreshComplete(0);
        } else {
            listView.onRefreshComplete(1);
        }
    }

    @Background(id = "task_network")
    void loadCategories(int offset, int limit) {

        // Show the locally stored categories first, then refresh from the network
        categories = CategoryManager.getCategories(getActivity(), offset, limit);
        if (!CommonUtils.isEmpty(categories)) {
            // Passing -1 as the page count turns load-more off for the stored rows, and offset 0
            // makes them replace the adapter contents.
            showCategories(offset, -1, categories);
        }

        // Always fetches the first page afterwards, whether or not stored rows were found; stored
        // rows left in categories keep a failed fetch from switching to the retry view.
        fetchPage(initialPage, 20);
    }

    @UiThread
    void showNetworkError() {
        listView.setVisibility(View.GONE);
        stateView.showRetry(new RetryListener(this));
    }

    @Background(id = "task_network")
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    void fetchPage(int page, int size) {

        ReaderResponse<PagedResponse<List<Category>>> pagedResponse = categoryLoader.requestCategories(page, size);
        // Only a successful response with data counts; a failed or data-less response leaves page
        // and the stored copy untouched.
        if (pagedResponse.isSuccess() && pagedResponse.getData() != null) {
            // Set before showCategories runs, since that method reads this.page to decide whether
            // more pages remain.
            this.page = page;
            categories = pagedResponse.getData().getBody();
            // A first page clears storage before saving, so storage holds the newest first page
            // plus any later pages appended after it.
            cacheCategories(categories, page == initialPage);
            showCategories(page, pagedResponse.getData().getPageCount(), categories);
        } else if (CommonUtils.isEmpty(categories)) {
            // With rows already held, a failure changes nothing but the refresh indicator; only an
            // empty list switches to the retry view.
            showNetworkError();
        }
        finishLoading();
    }

    @UiThread
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    void showCategories(int page, int totalPage, List<Category> categories) {

        // This is the parameter, which loadCategories fills with its offset rather than a page
        // number.
        if (page == initialPage) {
            categoryAdapter.setCategories(categories);
        } else {
            categoryAdapter.addCategories(categories);
        }

        // The count covers the whole adapter, so an empty later page does not show the empty state
        // once earlier rows exist.
        if (categoryAdapter.getCount() == 0) {
            stateView.showEmptyWithHints(R.mipmap.empty_collection_icon,
                    R.string.category_fragment_empty_msg,
                    R.string.category_fragment_empty_desc);
        } else {
            listView.setVisibility(View.VISIBLE);
            stateView.hideAllStates();
        }

        boolean isLoadMoreEnabled = false;

        // An unknown page count (-1) means no further pages can be loaded
        if (totalPage != -1 && this.page < totalPage - 1) {
            isLoadMoreEnabled = true;
        }

        if (isLoadMoreEnabled) {
            listView.enableLoadMore();
        } else {
            listView.disableLoadMore();
        }

    }

    void cacheCategories(List<Category> categories, boolean firstPage) {
        // Clearing happens even when the new first page is empty, so an empty first page leaves
        // nothing stored.
        if (firstPage) {
            CategoryManager.clearCategories(getActivity());
        }

        if (!CommonUtils.isEmpty(categories)) {
            CategoryManager.saveCategories(getActivity(), categories);
        }
    }

    @Click(R.id.titlebar_back_btn)
    void onBackClick() {
        getActivity().finish();
    }

    @ItemClick(R.id.lv_category)
    void onCategoryClick(Category category) {
        Logger.log(TAG, "item " + category.getName() + " clicked");
        WebsiteActivity.launch(getActivity(), category);
    }
}
