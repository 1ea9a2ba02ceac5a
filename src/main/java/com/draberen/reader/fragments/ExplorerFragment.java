/*
 * Builds a scrollable header of category radio buttons kept in step with a ViewPager of timeline
 * pages. loadInterests runs off the main thread: it reads the saved interest order, fetches the
 * category list from the REST client and passes the response to showCategories. showCategories
 * rebuilds the buttons, two fixed entries followed by one per returned category, and refreshes the
 * pager adapter. The adapter reads each button's Category tag to create pages and to decide which
 * cached pages stay valid, so the button list decides the pages. Checking a button moves the
 * pager, and selecting a page checks its button and scrolls the header toward the centre.
 */
package com.draberen.reader.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.draberen.pullToRefresh.PullToRefreshListView;
import com.draberen.reader.R;
import com.draberen.reader.ReaderApplication;
import com.draberen.reader.api.ReaderApi;
import com.draberen.reader.models.Category;
import com.draberen.reader.models.CategoryArticles;
import com.draberen.reader.models.events.BlankModel;
import com.draberen.reader.models.events.EmptyMarker;
import com.draberen.reader.models.response.ModelListResponse;
import com.draberen.reader.utils.ErrorCodeMapper;
import com.draberen.reader.utils.InterestPrefs;
import com.draberen.reader.utils.PreferencesUtils;
import com.draberen.reader.utils.ReaderServiceProvider;
import com.draberen.reader.utils.ToastUtils;
import com.draberen.reader.utils.TrackerManager;
import com.draberen.reader.views.GestureDetectorRadioButton;
import com.draberen.reader.views.StateView;
import com.draberen.reader.views.SwitchScrollViewPager;

import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import smartisan.util.TextViewUtils;

@EFragment(R.layout.fragment_explorer)
public class ExplorerFragment extends BaseFragment {

    @ViewById(R.id.interest_radiogroup)
    RadioGroup interestRadioGroup;

    @ViewById(R.id.view_pager)
    SwitchScrollViewPager viewPager;
    /**
     * Created in initViews. getCount and getItem read interestRadioGroup directly, so
     * notifyDataSetChanged must follow any change to the buttons.
     */
    FragmentStatePagerAdapter pagerAdapter;
    @ViewById(R.id.state_view)
    StateView stateView6;
    @ViewById(R.id.explorer_header_scrollview)
    HorizontalScrollView headerScrollView;

    /**
     * Current interest
     */
    String currentInterest;
    /**
     * Current Fragment
     */
    private BaseFragment currentFragment;

    /**
     * Created lazily by getRestsClient and then reused for every request.
     */
    ReaderApi restClient;

    /**
     * The last selected page index, compared with the new one in onPageSelected to tell which way
     * the user paged.
     */
    int currentPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment registers here and unregisters in onDestroy, so events can arrive after the
        // view is gone; loadInterests then does nothing because of its view-destroyed check.
        EventBus.getDefault().register(this);
    }

    @SuppressWarnings("unused")
    @AfterViews
    void initViews() {
        initClient();

        setStateView(stateView6);

        interestRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Turns the checked id into a child index, which is also the page index because
                // pages are built from the same children. Checking the third button (index 2)
                // shows page 2.
                if (group.getChildCount() > 0) {
                    for (int i = 0; i < group.getChildCount(); i++) {
                        if (group.getChildAt(i).getId() == checkedId) {
                            viewPager.setCurrentItem(i);
                        }
                    }
                }
            }
        });

        pagerAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return createFragment(position);
            }

            public BaseFragment createFragment(int position) {

                Category category = (Category) interestRadioGroup.getChildAt(position).getTag();
                // Page 0 is a TimelineFragment with no category. Every other page gets its index
                // and the button's Category, so getItemPosition can match them later.
                if (position == 0) {
                    return TimelineFragment_.builder().build();
                } else {
                    return CateTimelineFragment.newInstance(position, category);
                }
            }

            @Override
            public int getCount() {
                // The field is null after onDestroyView, which leaves the pager with no pages.
                if (interestRadioGroup == null) {
                    return 0;
                }
                return interestRadioGroup.getChildCount();
            }

            @Override
            public int getItemPosition(@NonNull Object object) {

                // The TimelineFragment page is always kept. A CateTimelineFragment is kept only if
                // the button at its stored index still carries a category with the same cid. Any
                // other result returns POSITION_NONE, so the pager drops that page and builds it
                // again. For example, if index 3 now holds a different cid after a reload, page 3
                // is recreated.
                if (object instanceof TimelineFragment) {
                    return POSITION_UNCHANGED;
                } else if (object instanceof CateTimelineFragment) {
                    CateTimelineFragment fragment = (CateTimelineFragment) object;
                    int frgPostion = fragment.getArguments().getInt("key_position");
                    if (frgPostion > 0) {
                        if (interestRadioGroup != null && interestRadioGroup.getChildCount() > frgPostion) {
                            Category catetory = (Category) interestRadioGroup.getChildAt(frgPostion).getTag();
                            Category arguCategory = fragment.getArguments().getParcelable("key_category");
                            if (catetory == null || arguCategory == null) {
                                return POSITION_NONE;
                            }
                            if (TextUtils.equals(catetory.getCid(), arguCategory.getCid())) {
                                //当前该fragment没有被删除
                                return POSITION_UNCHANGED;
                            }
                        }
                    }
                    return POSITION_NONE;
                }

                return POSITION_NONE;
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);

                // The cast holds because createFragment only returns BaseFragment pages.
                // currentFragment is what scrollListToTop delegates to.
                BaseFragment fragment = (BaseFragment) object;

                if (fragment != currentFragment) {
                    currentFragment = fragment;

                }
            }
        };

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (interestRadioGroup.getChildAt(position) != null) {
                    ((RadioButton) interestRadioGroup.getChildAt(position)).setChecked(true);

                    // Works out how far the selected button's centre is from the screen middle.
                    // For example, with a screen width of 1080 the middle is 540. A button at left
                    // 700 with width 200 has its centre at 800, so paging forward calls
                    // smoothScrollBy(260) and brings it to the middle.
                    int[] location = new int[2];
                    interestRadioGroup.getChildAt(position).getLocationOnScreen(location);
                    int viewCenterPosition = location[0] + interestRadioGroup.getChildAt(position).getWidth() / 2;
                    int middlePosition = getResources().getDisplayMetrics().widthPixels / 2;
                    if (viewCenterPosition >= middlePosition && currentPosition < position) {
                        headerScrollView.smoothScrollBy(viewCenterPosition - middlePosition, 0);
                    }
                    // When paging backward, a centre left of the middle gives a negative offset
                    // and the header scrolls left. A button on the other side of the middle causes
                    // no scroll.
                    if (viewCenterPosition <= middlePosition && currentPosition > position) {
                        headerScrollView.smoothScrollBy(viewCenterPosition - middlePosition, 0);
                    }
                    currentPosition = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        loadInterests();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyMarker emptyMarker) {
        // Reloads the categories. loadInterests returns early if the saved order has not changed.
        loadInterests();
    }

    @Background
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void loadInterests() {

        // Makes sure the client exists even when this is reached from an event or the retry
        // button.
        getRestsClient();
        String category = InterestPrefs.getInterestSortOrder(ReaderApplication.getContext());

        // Skips the request when the saved order equals the last one loaded successfully. A null
        // currentInterest never short-circuits, so a null saved order is fetched again every time.
        if (currentInterest != null && TextUtils.equals(category, currentInterest)) {
            return;
        }

        showLoading();
        // A blocking network call, which is why the method carries @Background.
        final ModelListResponse response = restClient.getCategoryList(category);
        if (response.isSuccess()) {
            // Recorded only on success, so a failed load is tried again on the next call.
            currentInterest = category;
            showCategories(response);

            // With no saved order, the returned cids are joined with commas and stored. For
            // example, cids a and b build "a,b,", and the trailing comma is cut off to leave
            // "a,b".
            if (category == null) {
                List<CategoryArticles> articlesList = response.getData();
                if (articlesList.size() > 0) {

                    StringBuilder cateNames = new StringBuilder();
                    for (CategoryArticles articles : articlesList) {
                        if (articles.getCategory() == null) {
                            continue;
                        }
                        cateNames.append(articles.getCategory().getCid());
                        cateNames.append(",");
                    }
                    // If every entry has a null category, the builder stays empty and nothing is
                    // stored.
                    if (cateNames.length() > 0) {
                        String cates = cateNames.substring(0, cateNames.length() - 1);
                        //标记全部档口分类
                        InterestPrefs.setInterestFromAllExplorerTimeline(getActivity(), cates);
                    }
                }
            }
        } else {

            // The error view with its retry listener appears only while no buttons exist.
            // Otherwise the old categories stay on screen and only the toast is shown.
            if (interestRadioGroup != null && interestRadioGroup.getChildCount() == 0) {
                showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadInterests();
                    }
                });
            }
            ToastUtils.showResId(ErrorCodeMapper.getErrorMessageRes(response.getCode()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BlankModel blankModel) {
        // getContext is null once the fragment is detached, so the preference write is skipped
        // then; the two calls after it still run.
        if (getContext() != null) {
            PreferencesUtils.putString2(getContext(), "login_success", "2");
        }
        onAccountChanged();
        schedulePostMerge();
    }

    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread
    void showCategories(ModelListResponse response) {
        // This runs later on the UI thread after being posted from the background load, by which
        // time the activity may already be gone.
        if (getActivity() == null) {
            return;
        }

        if (headerScrollView != null) {
            headerScrollView.smoothScrollTo(0, 0);
        }

        if (response != null && response.getData() != null) {

            // Page count ends up as 2 plus the number of non-null categories. For example, 5
            // categories with one null one give 6 buttons and 6 pages.
            interestRadioGroup.removeAllViews();

            final Category subscribe = new Category();
            subscribe.setCid(getString(R.string.nice_subscribe_cid));
            subscribe.setName(getString(R.string.subscribe));
            interestRadioGroup.addView(createCategoryButton(subscribe));

            final Category niceSelect = new Category();
            niceSelect.setCid(getString(R.string.nice_select_cid));
            niceSelect.setName(getString(R.string.nice_select));
            interestRadioGroup.addView(createCategoryButton(niceSelect));

            List<CategoryArticles> articlesList = response.getData();
            for (int i = 0; i < articlesList.size(); i++) {
                Category categor = articlesList.get(i).getCategory();
                if (categor != null) {
                    interestRadioGroup.addView(createCategoryButton(categor));
                }
            }
            // The notify call comes after the buttons are in place because the adapter reads them.
            // Checking button 1 next goes through the checked-change listener and moves the pager
            // to page 1.
            pagerAdapter.notifyDataSetChanged();
            ((RadioButton) interestRadioGroup.getChildAt(1)).setChecked(true);
        }
        // This runs even when the response or its data is null, leaving the existing buttons as
        // they were.
        showContent();
    }

    private GestureDetectorRadioButton createCategoryButton(final Category category) {
        // Inflated without a parent. A single tap records a tracking event carrying the category
        // cid.
        GestureDetectorRadioButton button = (GestureDetectorRadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.explorer_bar_radio, null);
        button.setOnDoubleTapListener(new GestureDetectorRadioButton.OnTapListener() {
            @Override
            public void onSingleTap() {
                HashMap<String, String> params = new HashMap<>(1);
                params.put("type", category.getCid());
                TrackerManager.getInstance().trackEventMap("A250008", params);
            }

            @Override
            public void onDoubleTap2() {

            }
        });
        button.setMinHeight(TextViewUtils.dpToPx(getContext(), 48.0));
        button.setMinWidth(TextViewUtils.dpToPx(getContext(), 48.0));
        button.setText(category.getName());
        // The tag is what the adapter reads back in createFragment and getItemPosition.
        button.setTag(category);
        button.setContentDescription(category.getName());
        return button;
    }

    void initClient() {
        getRestsClient();
    }

    /**
     * This is called from the UI thread (initViews) and from the background load. Synchronization
     * makes sure only one client is created.
     */
    synchronized void getRestsClient() {
        if (restClient == null) {
            restClient = ReaderServiceProvider.getReaderService(getActivity());
        }
    }

    @Override
    public void scrollListToTop(PullToRefreshListView mTimelineGridView) {
        // Delegates to the page the pager last made primary, passing null instead of a list.
        if (currentFragment != null) {
            currentFragment.scrollListToTop(null);
        }
    }

    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread
    public void showLoading() {
        // Skipped while the empty view is shown, so a loading spinner never replaces the empty
        // state.
        if (!stateView6.isEmptyShown()) {
            stateView6.showLoading();
            viewPager.setVisibility(View.GONE);
            interestRadioGroup.setVisibility(View.GONE);
        }
    }

    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread
    public void showContent() {
        showState(1);
        viewPager.setVisibility(View.VISIBLE);
        interestRadioGroup.setVisibility(View.VISIBLE);
        headerScrollView.setVisibility(View.VISIBLE);
        // Hides the host activity's fake_radiogroup view once the real buttons are visible.
        getActivity().findViewById(R.id.fake_radiogroup).setVisibility(View.GONE);
    }

    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread
    public void showError(View.OnClickListener onClickListener) {
        interestRadioGroup.setVisibility(View.GONE);
        headerScrollView.setVisibility(View.GONE);
        // The pager's visibility is left unchanged here; only the header is hidden before the
        // error state is shown.
        showStateAction(2, onClickListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

}
