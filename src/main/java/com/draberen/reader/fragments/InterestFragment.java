/*
 * Lets the user pick and reorder interest categories in a drag-sort list. setupViews gets the REST
 * client, builds the list with two fixed headers, a footer and drag and slide listeners, then
 * calls loadCachedCategories, which shows categories cached in InterestPrefs before fetching fresh
 * ones through loadCategories. initSelection loads the saved selection, or selects everything, and
 * sorts categories by it; taps, slides and drops then change selectedCategoryIds and the adapter
 * order. saveSelection compares the result with originalCategoryIds and, when it changed, saves a
 * comma-separated id order and posts an EmptyMarker event.
 */
package com.draberen.reader.fragments;

import android.view.LayoutInflater;
import android.view.View;

import com.draberen.reader.R;
import com.draberen.reader.api.ReaderApi;
import com.draberen.reader.models.Category;
import com.draberen.reader.models.events.EmptyMarker;
import com.draberen.reader.models.response.CategoryListResponse;
import com.draberen.reader.utils.ErrorCodeMapper;
import com.draberen.reader.utils.InterestPrefs;
import com.draberen.reader.utils.ReaderServiceProvider;
import com.draberen.reader.utils.ToastUtils;
import com.draberen.reader.views.InterestListItemView;
import com.draberen.reader.views.InterestListItemViewInflated;
import com.draberen.reader.views.StateView;
import com.draberen.reader.views.adapter.CategoryAdapter;
import com.draberen.reader.views.dslv.DragSortListView;
import com.draberen.reader.views.dslv.FloatViewManager;
import com.draberen.reader.views.dslv.SlideListView;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.springframework.util.StringUtils;

@EFragment(R.layout.fragment_drag_sort_list)
public class InterestFragment extends BaseFragment {
    @ViewById(android.R.id.list)
    DragSortListView listView;

    @ViewById(R.id.state_view)
    StateView stateView;

    /**
     * Created on first use by getRestsClient, which is synchronized because both setupViews and
     * background loads call it.
     */
    ReaderApi restClient;

    @Bean(CategoryAdapter.class)
    CategoryAdapter categoryAdapter;

    /**
     * Latest category list, from the cache or the network; its emptiness decides whether a failed
     * first-page load shows the error state.
     */
    List<Category> categories;
    /**
     * Checked category ids in saved order; replaced by initSelection on each load and edited by
     * taps and slides.
     */
    private Set<String> selectedCategoryIds;
    final int initialPage = 0;

    /**
     * Set only after a successful load with data; renderCategories shows the empty hint only while
     * it is 0.
     */
    int pageIndex = 0;
    //记录进入时的分类顺序和分类id。
    private LinkedHashSet<String> originalCategoryIds = new LinkedHashSet<>();

    public InterestFragment() {
    }

    @AfterViews
    void setupViews() {
        initialize();
        setStateView(stateView);
        setupList();
        loadCachedCategories();
    }

    /**
     * Runs off the UI thread and is skipped once detached; without an activity the cache step is
     * skipped but the network load still starts.
     */
    @Background(id = "task_network_id")
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    void loadCachedCategories() {
        //首先处理上次缓存的数据，然后启动异步线程拉取数据
        if (getActivity() != null) {
            showLoading();
            CategoryListResponse response = InterestPrefs.getCachedInterest(getActivity());
            if (response != null && response.getData() != null && response.getData()
                                                                          .size() > 0) {
                categories = response.getData();
                initSelection(categories);
                renderCategories(categories);
            }
        }
        // Called from the background thread, so loadCategories is queued as a further background
        // task after the cached data is rendered.
        resetAndLoad();
    }

    @Background(id = "task_network_id")
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    void loadCategories(int page) {
        showLoading();

        getRestsClient();

        // restClient.getAppVersion() supplies the CategoryListResponse used below.
        CategoryListResponse response = restClient.getAppVersion();
        // A successful response with null data leaves categories, selection and page index
        // unchanged.
        if (response.isSuccess()) {
            if (response.getData() != null) {
                pageIndex = page;
                categories = response.getData();
                initSelection(categories);
                saveCategoryResponse(response);
                renderCategories(categories);
            }
        } else {
            boolean isHandled = false;
            // The full error state with retry is used only on the first page with nothing shown;
            // otherwise a toast mapped from the response code appears and cached rows stay
            // visible.
            if (page == initialPage && (categories == null || categories.size() == 0)) {
                isHandled = true;
                showErrorState(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resetAndLoad();
                    }
                });
            }

            if (!isHandled) {
                ToastUtils.showResId(ErrorCodeMapper.getErrorMessageRes(response.getCode()));
            }
        }
    }

    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread
    public void showLoading() {
        // The loading state appears only while the adapter is empty and no empty hint is showing,
        // so cached rows are never hidden by a later load.
        if (categoryAdapter.getCount() <= 0 && !stateView.isEmptyShown()) {
            listView.setVisibility(View.GONE);
            showState(3);
        }
    }

    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread
    public void showErrorState(final View.OnClickListener listener) {
        // The adapter is emptied and the list hidden before the state view shows the action; its
        // listener retries with resetAndLoad.
        categoryAdapter.clear();
        if (listView != null) {
            listView.setVisibility(View.GONE);
            showStateAction(2, listener);
        }
    }

    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread
    public void showEmptyMessage(int messageRes) {
        stateView.showEmptyHint(messageRes);
    }

    void initialize() {
        getRestsClient();
    }

    synchronized void getRestsClient() {
        if (restClient == null) {
            restClient = ReaderServiceProvider.getReaderService(getActivity());
        }
    }

    void resetAndLoad() {
        pageIndex = 0;
        loadCategories(pageIndex);
    }

    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread
    void renderCategories(List<Category> categories) {
        // The adapter gets both the list and the current selection so checked states match
        // selectedCategoryIds.
        categoryAdapter.setCategories(categories, selectedCategoryIds);
        listView.setVisibility(View.VISIBLE);
        if (listView.getVisibility() != View.VISIBLE) {
            listView.setVisibility(View.VISIBLE);
        }

        // A non-empty list shows the content state; an empty list shows the empty hint only on
        // page 0.
        if (categories != null && categories.size() > 0) {
            showState(1);
        } else {
            if (pageIndex == 0) {
                showEmptyMessage(R.string.interest_fragment_empty);
            }
        }
    }

    @ItemClick(android.R.id.list)
    void toggleCategory(int position) {
        // Two header rows come before the categories, so tapping position 2 toggles category 0; a
        // null category is ignored.
        int pos = position - listView.getHeaderViewsCount();
        Category category = categoryAdapter.getCategory(pos);
        if (category != null) {
            String inter = category.getCid();
            if (selectedCategoryIds.contains(inter)) {
                selectedCategoryIds.remove(inter);
            } else {
                selectedCategoryIds.add(inter);
            }
            categoryAdapter.setChecked(selectedCategoryIds);
        }
    }

    @Background
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    void saveCategoryResponse(CategoryListResponse response) {
        InterestPrefs.saveCachedInterest(getActivity(), response);
    }

    void setupList() {
        // Drops to the same slot are ignored; moveCategory reorders the adapter list that
        // saveSelection later walks.
        DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
            @Override
            public void onDrop(int from, int to) {
                if (from != to) {
                    categoryAdapter.moveCategory(from, to);
                }
            }
        };


        // Applies a slide's check state to every row passed since the previous callback, tracking
        // the last row in lastPosition.
        SlideListView.SlideListener slideListener = new SlideListView.SlideListener() {
            private int lastPosition = -1;

            @Override
            public void onSlide(int position, boolean state) {
                int first;
                int last;
                // Example: a slide starting at 5 then reaching 8 sets rows 6 to 8; moving back to
                // 6 gives first 6 and last 7, so rows 6 and 7 take the new state.
                if (lastPosition > position) {
                    first = position;
                    last = lastPosition - 1;
                } else {
                    first = lastPosition + 1;
                    last = position;
                }

                for (int pos = first; pos <= last; pos++) {
                    Category category =
                            categoryAdapter.getCategory(pos - listView.getHeaderViewsCount());
                    if (category != null) {
                        String inter = category.getCid();
                        if (state) {
                            selectedCategoryIds.add(inter);
                        } else {
                            selectedCategoryIds.remove(inter);
                        }
                        categoryAdapter.setChecked(selectedCategoryIds);
                    }
                }
                lastPosition = position;
            }

            @Override
            public boolean onSlideStart(int position) {
                // Toggles the row where the slide begins and returns whether it was checked before
                // the toggle; a null category returns true.
                Category category =
                        categoryAdapter.getCategory(position - listView.getHeaderViewsCount());
                lastPosition = position;
                boolean onBar = true;
                if (category != null) {
                    String inter = category.getCid();
                    onBar = selectedCategoryIds.contains(inter);
                    if (selectedCategoryIds.contains(inter)) {
                        selectedCategoryIds.remove(inter);
                    } else {
                        selectedCategoryIds.add(inter);
                    }
                    categoryAdapter.setChecked(selectedCategoryIds);

                }
                return onBar;
            }
        };
        FloatViewManager floatViewManager = new FloatViewManager(listView);
        listView.setFloatViewManager(floatViewManager);

        View footerView = LayoutInflater.from(getActivity())
                                        .inflate(R.layout.layout_interest_footer, null);
        listView.addFooterView(footerView);

        // Headers are added before setAdapter; both are selected and disabled, and they shift
        // category positions by the header count used in every lookup.
        addHeaders();
        listView.setAdapter(categoryAdapter);
        listView.setDropListener(dropListener);
        listView.setSlideListener(slideListener);
    }

    void addHeaders() {
        InterestListItemView subscribe = InterestListItemViewInflated.build(getActivity());
        subscribe.setSelected(true);
        subscribe.setName(getString(R.string.subscribe));
        subscribe.setClickable(true);
        subscribe.setEnabled(false);
        listView.addHeaderView(subscribe);

        InterestListItemView niceSelect = InterestListItemViewInflated.build(getActivity());
        niceSelect.setSelected(true);
        niceSelect.setName(getString(R.string.nice_select));
        niceSelect.setClickable(true);
        niceSelect.setEnabled(false);
        listView.addHeaderView(niceSelect);
    }

    /**
     * Uses the saved id set, or selects every category when none is saved, then sorts categories
     * in place so checked ones come first in saved order.
     */
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    void initSelection(List<Category> categories) {
        selectedCategoryIds = InterestPrefs.getInterestSortSet(getActivity());
        if (selectedCategoryIds == null) {
            selectedCategoryIds = new LinkedHashSet<>();
            for (Category category : categories) {
                selectedCategoryIds.add(category.getCid());
            }
        }
        // Example: selection [c, a] sorts categories a, b, c, d into c, a, then b and d by their
        // sort strings.
        Collections.sort(categories, new CategoryComparator(selectedCategoryIds));
        originalCategoryIds.addAll(selectedCategoryIds);
    }

    /**
     * Treats the selection as changed when the count differs from the original or when the checked
     * ids, read in current list order, differ from the original order position by position.
     * Example: original a, b, c and list order b, a, c with all checked compares b with a, so
     * "b,a,c" is saved.
     */
    public void saveSelection() {
        List<Category> categories = categoryAdapter.getList();
        Set<String> selectedCategories = selectedCategoryIds;

        if (categories != null) {
            boolean changed = false;

            int size = originalCategoryIds.size();

            int newChecked = selectedCategories.size();
            if (size != newChecked) {
                changed = true;
            }

            Iterator<String> changeIter = originalCategoryIds.iterator();

            Set<String> checked = new LinkedHashSet<String>();
            //遍历所有的分类，将选择的分类排序
            for (int i = 0; i < categories.size(); i++) {
                String inter = categories.get(i)
                                         .getCid();
                if (selectedCategories != null && selectedCategories.contains(inter)) {
                    checked.add(inter);
                    // Once a difference is found the comparison stops, but the loop keeps
                    // collecting checked ids in list order.
                    if (!changed && changeIter.hasNext()) {
                        String originalInter = changeIter.next();
                        changed = (!inter.equals(originalInter));
                    }
                }
            }

            if (changed) {
                // Spring's StringUtils joins the ordered ids with commas for InterestPrefs.
                String sortOrder = StringUtils.collectionToCommaDelimitedString(checked);
                InterestPrefs.saveInterestSortOrder(getActivity(), sortOrder);
                EventBus.getDefault()
                        .post(new EmptyMarker());
            }
        }
    }

    /**
     * Orders categories by their position in the given id collection; categories not in it go
     * last, ordered by their sort strings.
     */
    public class CategoryComparator implements Comparator {
        private Map<String, Integer> positionMap;

        public CategoryComparator(Collection<String> coll) {
            // Maps each id to its index in iteration order, so a LinkedHashSet keeps its insertion
            // order here.
            positionMap = new HashMap<String, Integer>(coll.size());
            Iterator<String> iter = coll.iterator();
            for (int i = 0; iter.hasNext(); i++) {
                String t = iter.next();
                positionMap.put(t, i);
            }
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareCategories((Category) lhs, (Category) rhs);
        }

        public int compareCategories(Category lhs, Category rhs) {
            String leftID = lhs.getCid();
            String rightID = rhs.getCid();
            String leftSort = lhs.getSort();
            String rightSort = rhs.getSort();

            Integer left = positionMap.get(leftID);
            Integer right = positionMap.get(rightID);
            // Sort strings compare lexicographically, so "10" sorts before "9"; a selected
            // category always precedes an unselected one.
            if (left == null && right == null) {
                return leftSort.compareTo(rightSort);
            } else if (left == null) {
                return 1;
            } else if (right == null) {
                return -1;
            }
            // Both ids are in the map, so the difference of their indices orders them by position
            // in the selection.
            return left - right;
        }

    }

}
