/*
 * Shows the user's collected articles as a paged, swipe-to-delete list. Pages come from the local
 * CollectionDao store when e.a(getContext()).b() is false and from dataService otherwise. Database
 * and network work runs on background threads, and results return through the UI-thread methods
 * showArticles, setArticles and updateLoadMoreState, which keep the adapter and the articles
 * mirror in step. Server pages are also cached locally. Removals start from the swipe menu or from
 * ArticleWithFlag events, and a row leaves the database only after localDataService.checkSuccess
 * agrees, when that check applies. The fragment is registered with EventBus from onCreate to
 * onDestroy.
 */
package com.draberen.reader.fragments;

import android.animation.Animator;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.draberen.pullToRefresh.PullToRefreshBaseView;
import com.draberen.pullToRefresh.PullToRefreshListView;
import com.draberen.pullToRefresh.swipeable.SwipeItemView;
import com.draberen.pullToRefresh.swipeable.SwipeListView;
import com.draberen.pullToRefresh.swipeable.SwipeMenuCreator;
import com.draberen.reader.R;
import com.bytedance.article.baseapp.app.slideback.AbsSlideBackActivity;
import com.draberen.reader.activities.ArticleActivity;
import com.draberen.reader.activities.VisitorAlertActivity;
import com.draberen.reader.api.ReaderApi;
import com.draberen.reader.database.CollectionDao;
import com.draberen.reader.models.Article;
import com.draberen.reader.models.events.ArticleWithFlag;
import com.draberen.reader.models.events.EmptyStub;
import com.draberen.reader.models.events.StatusFlag;
import com.draberen.reader.models.response.ArticlePageDataResponse;
import com.draberen.reader.utils.CommonUtils;
import com.draberen.reader.utils.ErrorCodeMapper;
import com.draberen.reader.utils.SidebarShareUtils;
import com.draberen.reader.utils.ToastUtils;
import com.draberen.reader.utils.TrackerManager;
import com.draberen.reader.utils.VisitorData;
import com.draberen.reader.views.StateView;
import com.draberen.reader.views.adapter.ModelListAdapter;
import com.ss.android.videoshop.context.VideoContext;
import com.bytedance.sdk.account.c.e;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import smartisan.SmartisanCompat.ExtDisplayHelper;

import smartisan.SmartisanCompat.ExtDisplayHelper;

@EFragment(R.layout.fragment_collection)
public class CollectionListFragment extends BaseFragment
{
    private static final String TAG = "CollectionListFragment";
    /**
     * Used as the page size for both dataService.getArticles and CollectionDao.listPage, so local
     * and server pages have the same size.
     */
    public final int pageSize = 20;
    /**
     * Marks no match in the aid search of onEvent(ArticleWithFlag); removeArticle likewise rejects
     * any position below zero.
     */
    public final int invalidPosition = -1;
    final int initialPage = 0;
    /**
     * Holds the firstVisibleItem from the previous onScroll call; comparing against it lets
     * load-more fire only while the list moves forward.
     */
    private int lastFirstVisibleItem;
    /**
     * Holds the last page shown; every load-more asks for currentPage + 1. A server load updates
     * it only on success, a local load always updates it.
     */
    int currentPage = 0;
    /**
     * Set when a removed row's media view was passed to VideoContext; onResume then calls j() once
     * and clears it.
     */
    private boolean needResumeVideo = false;
    /**
     * Asks onResume to reload page 0. It is set before the visitor alert opens and on a StatusFlag
     * while articles are shown, and cleared when loadArticles starts, so each request reloads
     * once.
     */
    private boolean pendingReload = false;
    /**
     * Holds an adapter index, the ListView position minus the header views, not the raw ListView
     * position.
     */
    private int selectedPosition;

    @ViewById(android.R.id.list)
    PullToRefreshListView    listView;
    ModelListAdapter<Article> adapter;
    /**
     * Mirrors the adapter's rows. The last element's sortId is the cursor for the next server
     * page, and its aid values are searched when a removal event arrives. Page 0 replaces the
     * list; later pages append to it.
     */
    List<Article> articles = new ArrayList<>(); //used to refresh

    @ViewById(R.id.state_view)
    StateView stateView5;

    @Bean(ReaderApi.class)
    ReaderApi dataService;

    /**
     * Used only for checkSuccess during removals; dataService serves page loads. init_ sets both
     * from the same ReaderApiSingleton.getInstance call.
     */
    @Bean(ReaderApi.class)
    ReaderApi localDataService;

    public CollectionListFragment()
    {

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Pairs with unregister in onDestroy. Events can arrive before the view exists, so the
        // handlers check listView or fall back to loading.
        EventBus.getDefault().register(this);
    }

    @AfterViews
    void setupViews()
    {
        // The list shows state 1 until setArticles, showEmptyState or showNetworkError replaces
        // it.
        setStateView(stateView5);
        showState(1);
        // Without the list view, no listeners are attached and no initial load runs.
        if(listView == null)
            return;

        listView.setMenuBackground(getResources().getDrawable(R.drawable.item_delete_bg));
        // Builds a single menu view, the delete button. Its index 0 is the only buttonIndex that
        // onMenuItemClick acts on.
        SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public List<View> createMenuViews() {
                List<View> viewList = new ArrayList<>();
                ImageView imageView = new ImageView(getActivity());
                imageView.setBackgroundResource(R.mipmap.item_delete_btn_normal);
                viewList.add(imageView);
                return viewList;
            }
        };
        listView.setSwipeMenuCreator(swipeMenuCreator);
        listView.setMenuContainerWidth(73);
        listView.setMenuContainerHeight(73);

        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.list_item_slide_shadowlist, null);
        listView.setContentShadow(drawable);
        // FOCUS_BEFORE_DESCENDANTS lets the list itself take focus before its row children.
        listView.getSwipeListView().setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        listView.getSwipeListView().setOnTouchListener(new View.OnTouchListener()
        {
	        @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if(listView == null)
                    return false;
                // Inside a slide-back activity, a touch that starts on a row would otherwise be
                // taken by the slide frame as a back gesture. Interception is blocked on DOWN and
                // allowed again on UP or CANCEL.
                if(getContext() instanceof AbsSlideBackActivity)
                {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    boolean inCollectionItem = false;
                    // Hit-tests only the visible child rows. A touch on empty space below the last
                    // row leaves the back gesture enabled.
                    for (int i = 0; i < listView.getSwipeListView().getChildCount(); i++)
                    {
                        View view = listView.getSwipeListView().getChildAt(i);
                        Rect rect = new Rect();
                        view.getHitRect(rect);
                        if (rect.contains(x, y))
                        {
                            inCollectionItem = true;
                            break;
                        }
                    }
                    if(inCollectionItem)
                    {
                        switch (event.getActionMasked())
                        {
                            case MotionEvent.ACTION_DOWN:
                                ((AbsSlideBackActivity) getContext()).getSlideFrameLayout().requestDisallowInterceptTouchEvent(true);
                                break;
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_UP:
                                ((AbsSlideBackActivity) getContext()).getSlideFrameLayout().requestDisallowInterceptTouchEvent(false);
                                break;
                        }
                    }
                }
                // Returns false so the list still receives the event for scrolling and swiping.
                return false;
            }

        });
        listView.setMenuItemClickListener(new SwipeListView.OnMenuItemClickListener()
        {
            @Override
            public void onMenuItemClick(final int position, List<View> menuViews, int buttonIndex)
            {
                if (buttonIndex == 0)
                {

                    // Checks the network before any animation, so when offline the row stays and
                    // only a toast appears.
                    if (!CommonUtils.isNetworkAvailable(getActivity()))
                    {
                        ToastUtils.showResId(R.string.no_network_dialog_message);
                        return;
                    }
                    listView.dismissItem(position, new Animator.AnimatorListener()
                    {
                        @Override
                        public void onAnimationStart(Animator animation)
                        {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            // Reads the model at the clicked position after the dismiss animation
                            // ends, then removes it in the background.
                            removeArticle(adapter.getModel(position), position);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation)
                        {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation)
                        {

                        }
                    });
                }
            }
        });
        PullToRefreshBaseView.OnRefreshListener     refreshListener = new PullToRefreshBaseView.OnRefreshListener()
        {
            @Override
            public void onPullDownToRefresh()
            {

            }

            @Override
            public void onPullUpToRefresh()
            {
                // Uses the same source choice as the initial load at the end of setupViews.
                if(!e.a(getContext()).b())
                    loadLocalArticles(currentPage + 1);
                else
                    loadArticles(currentPage + 1, false);
            }

            @Override
            public void onRefreshReset()
            {

            }
        };
        listView.setRefreshListener(refreshListener);
        adapter = new ModelListAdapter<Article>(getActivity(), 11);
        listView.setAdapter(adapter);
        // Only pull-up loading is enabled; the EmptyStub handler turns pull-down off again.
        listView.setEnabledPullDownToRefresh(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // With one header view, ListView position 3 gives index 2, and position 0, the
                // header, gives -1, which the range check rejects.
                selectedPosition = position - listView.getRefreshableView().getHeaderViewsCount();
                if(selectedPosition < 0 || selectedPosition >= adapter.getCount()) //avoid clicking on header views.
                    return;
                // Rows of item type 2 open no article.
                if (adapter.getItemType(selectedPosition) == 2)
                    return;
                Article article = adapter.getModel(selectedPosition);
                if (article != null && isAdded())
                    ArticleActivity.openArticle(CollectionListFragment.this, article, "intent_from_collection_list");
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                if(listView.getRefreshableView() == null)
                    return false;
                selectedPosition = position - listView.getRefreshableView().getHeaderViewsCount();
                if(selectedPosition < 0 || selectedPosition >= adapter.getCount()) //avoid clicking on header views.
                    return false;

                Article article = adapter.getModel(selectedPosition);
                // Tries the sidebar share first. If that fails but the article exists, a hint
                // toast shows and the press is consumed; otherwise returning false leaves it
                // unhandled.
                if(SidebarShareUtils.shareArticle(getActivity(), view, article))
                    return true;
                else if(article != null && isAdded())
                {
                    ToastUtils.showResId(R.string.right_draw_for_shortcuts);
                    return true;
                }
                else
                    return false;

            }
        });

        listView.addOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // On a fling, any open swipe row is tagged true and closed, so no row stays open
                // while it scrolls away.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
                {
                    SwipeItemView openedChild = listView.getSwipeListView().getSwipeListAdapter().getOpenedChild();
                    if(openedChild != null)
                    {
                        openedChild.setTag(true);
                        openedChild.close();
                    }

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Scroll-driven loading runs only on an external display.
                boolean result = ExtDisplayHelper.isValidExtDisplayId(getContext());
                if (result) {
                    // For example, with firstVisibleItem 10, visibleItemCount 9 and totalItemCount
                    // 20, lastVisibleItem is 19, which equals 20 - 1, so the next page loads.
                    int lastVisibleItem = firstVisibleItem + visibleItemCount;
                    if (lastVisibleItem == totalItemCount - 1) {
                        // Fires only when the first visible item grew since the last callback,
                        // which stops repeat loads while the view sits at the end or scrolls back.
                        if (firstVisibleItem - lastFirstVisibleItem > 0) {
                            if (listView.getChildAt(listView.getChildCount() - 1) != null) {
                                if (!e.a(getContext()).b())
                                    loadLocalArticles(currentPage + 1);
                                else
                                    loadArticles(currentPage + 1, false);
                            }
                        }
                    }
                    // Updated on every external-display callback, so the next comparison uses the
                    // newest position.
                    lastFirstVisibleItem = firstVisibleItem;
                }
            }
        });

        // Picks the initial source: the local store when b() is false; otherwise the server, after
        // the network and visitor checks.
        if(!e.a(getContext()).b())
        {
            loadLocalArticles(initialPage);
        }
        else
        {
            if(!CommonUtils.isNetworkConnected(getContext().getApplicationContext()))
            {
                // Without a connection the error view shows, with retry, and no request is made.
                showNetworkError();
                return;
            }
            if(VisitorData.getVisitorCollectionCount() > 0)
            {
                // A visitor with collected items sees the alert first. pendingReload makes
                // onResume load page 0 after the alert closes.
                pendingReload = true;
                VisitorAlertActivity.launch(3, getActivity());
            }
            else
            {
                loadArticles(initialPage, true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Not cleared here; loadArticles clears it when it starts on its background thread.
        if(pendingReload){
            loadArticles(initialPage, true);
        }
        if(needResumeVideo)
        {
            VideoContext.a(getContext()).j();
            needResumeVideo = false;
        }
    }

    /**
     * Runs on a background task with the id task_network_id and is skipped once the fragment is
     * detached. showNetworkError controls only the toast, not the error view.
     */
    @Background(id = "task_network_id")
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    void loadArticles(int page, boolean showNetworkError)
    {
        pendingReload = false;
        boolean success = false;
        // On a first load with nothing shown, the empty state appears while waiting;
        // showEmptyState itself acts only when the adapter is empty.
        if(articles.size() == 0 && page == 0)
        {
            showEmptyState();
        }
        int sortId = -1;
        // Page 0 sends -1. For example, if the last mirrored article has sortId 57, page 1 is
        // requested after 57. This needs a non-empty articles list when page is above 0.
        if(page > 0)
            sortId = articles.get(articles.size() -1).getSortId();
        ArticlePageDataResponse articlePageDataResponse = dataService.getArticles(page, pageSize, sortId);
        // Success needs a non-null response, isSuccess true, and non-null data and body.
        if (articlePageDataResponse != null && articlePageDataResponse.isSuccess()
                && articlePageDataResponse.getData() != null
                && articlePageDataResponse.getData().getBody() != null)
        {
            success = true;
            currentPage = page;
            int pageCount = articlePageDataResponse.getData().getPageCount();
            List<Article> myArticles = articlePageDataResponse.getData().getBody();
            // Empty pages are not cached, so an empty first page never reaches deleteRemote in
            // cacheArticles.
            if(myArticles.size() > 0)
                cacheArticles(page, myArticles);
            // Runs even for an empty body, so an empty page 0 shows the empty-collection hint
            // through setArticles.
            showArticles(page, pageCount, myArticles);
        }
        // An error shows only when page 0 failed and nothing is mirrored. A failure on a later
        // page leaves the list as it is.
        if (!success && page == 0 && articles.size() == 0) {
            showNetworkError();
            if(showNetworkError) {
                // Picks the toast: unknown_error for a null response, a message mapped from the
                // code when errMessage is empty, and otherwise the server's own text.
                if (articlePageDataResponse == null)
                    ToastUtils.showResId(R.string.unknown_error);
                else if (TextUtils.isEmpty(articlePageDataResponse.getErrMessage()))
                    ToastUtils.showResId(ErrorCodeMapper.getErrorMessageRes(articlePageDataResponse.getCode()));
                else
                    ToastUtils.show(articlePageDataResponse.getErrMessage());
            }
        }
    }

    @Background
    void loadLocalArticles(int page)
    {
        currentPage = page;
        // Passes pageCount -1, so showArticles never disables load-more for local pages.
        showArticles(page, -1, CollectionDao.listPage(getActivity(), page, pageSize));
    }

    @Background
    void cacheArticles(int page, List<Article> myArticles)
    {
        // Page 0 first calls deleteRemote, so a fresh first page is not added on top of records
        // from a previous first load.
        if(page == 0)//first page
        {
            CollectionDao.deleteRemote(getActivity());
        }
        if(myArticles != null && myArticles.size() > 0)
        {
            CollectionDao.insertArticles(getActivity(), myArticles);
        }
    }

    @UiThread
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    void showArticles(int page, int pageCount, List<Article> myArticles)
    {
        if(adapter == null)
            return;
        // Item view types are set for the adapter's type before display; the list returned from
        // here is what gets stored and shown.
        myArticles = CommonUtils.prepareArticleViewTypes(null, adapter.getAdapterType(), myArticles);
        if(page > 0)
        {
            // Later pages append to both the adapter and the mirror. Page 0 makes the new list the
            // mirror and hands it to setArticles.
            adapter.appendData(myArticles);
            articles.addAll(myArticles);
        }
        else
        {
            articles = myArticles;
            setArticles(myArticles);
        }
        // A positive pageCount ends paging once page + 1 exceeds it: with pageCount 3, page 2
        // keeps load-more on and page 3 turns it off. A pageCount of 0 or -1 keeps it on.
        if(pageCount > 0 && page + 1 > pageCount)
            listView.disableLoadMore();
        else
            listView.enableLoadMore();
        updateLoadMoreState(page);
    }

    @UiThread
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    void setArticles(List<Article> myArticles)
    {
        // Ends any refresh with mode 1, the same value updateLoadMoreState uses for page 0.
        listView.onRefreshComplete(1);
        if (myArticles != null && myArticles.size() > 0)
        {
            listView.setVisibility(View.VISIBLE);
            adapter.setData(myArticles);
            showState(1);
        }
        else
        {
            // An empty list hides the ListView and shows the empty-collection icon with its two
            // hint strings.
            listView.setVisibility(View.GONE);
            stateView5.showEmptyWithHints(R.mipmap.empty_collection_icon, R.string.collection_empty_primary, R.string.collection_empty_secondary);
        }
    }

    @UiThread
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    void updateLoadMoreState(int page)
    {
        // Pages above 0 end the load-more with mode 0; page 0 uses mode 1.
        if (page > 0)
                listView.onRefreshComplete(0);
        else
                listView.onRefreshComplete(1);
    }

    @Background
    void removeArticle(final Article article, int position)
    {
        // Requires a non-null article and a position of zero or more.
        if(article != null && position > -1)
        {
            if(localDataService == null)
                return;
            // The row leaves the mirror and the display on the main thread, which owns them,
            // without waiting for the server check. If the check fails, the local record stays but
            // is no longer shown.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    articles.remove(article);
                }
            });
            setArticles(articles);
            boolean result = true;
            // checkSuccess runs only when b() is true; otherwise result stays true and the local
            // delete goes ahead.
            if(e.a(getContext()).b()){
                result = localDataService.checkSuccess(article.getAid());
            }
            if(result){
                CollectionDao.deleteArticle(getActivity(), article);
                // Posts the event with flag false. This fragment's own ArticleWithFlag handler
                // ignores false flags, so it does not remove the article a second time.
                EventBus.getDefault().post(new ArticleWithFlag(article, false));
            }
            // The tracking event fires for every removal that passes the null check, whatever the
            // check result.
            TrackerManager.getInstance().onEvent("A250025");
        }
    }

    @UiThread
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void showEmptyState()
    {
        // Does nothing when rows are already shown, so a reload does not blank a filled list.
        if (adapter.getCount() <= 0)
        {
            listView.setVisibility(View.GONE);
            showState(3);
        }
    }

    @UiThread
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void showNetworkError()
    {
        // Clears the adapter so the next page 0 starts from an empty list.
        adapter.clear();
        listView.setVisibility(View.GONE);
        showStateAction(2, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Retry reloads page 0 with toasts enabled.
                loadArticles(0, true);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ArticleWithFlag eventBusModel)
    {
        if(eventBusModel == null || eventBusModel.getArticle() == null)
        {
            Log.e(TAG, "update event failed:" + eventBusModel);
            return;
        }
        // Only events flagged true remove a row; removeArticle posts false.
        if(!eventBusModel.isFlag())
            return;
        int position = invalidPosition;
        for(int i = 0; i < articles.size(); i++)
        {
            // TextUtils.equals compares aids and accepts null; the first match is removed.
            if(TextUtils.equals(articles.get(i).getAid(), eventBusModel.getArticle().getAid()))
            {
                position = i;
                break;
            }
        }
        if(position >= 0)
        {
            final Article article = articles.remove(position);
            if(article != null && listView != null)
            {
                ListView absListView = listView.getRefreshableView();
                // Looks up the child view at the article's index plus the header count.
                View targetView = absListView.getChildAt(position + absListView.getHeaderViewsCount());
                if(targetView != null)
                {
                    View mediaView = targetView.findViewById(R.id.simple_media_view);
                    // Records whether VideoContext claimed the row's media view, so onResume knows
                    // whether to call j().
                    needResumeVideo = VideoContext.a(getActivity()).a(mediaView);
                }
            }
            setArticles(articles);
            //remove from collection db, off the main thread as the server is asked first
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    boolean result = true;
                    if(e.a(getContext()).b()){
                        result = localDataService.checkSuccess(article.getAid());
                    }
                    if(result){
                        CollectionDao.deleteArticle(getActivity(), article);
                    }
                }
            });
        }
        else
        {
            Log.e(TAG, "update position failed:" + eventBusModel.getArticle());
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StatusFlag statusFlag) {
        // When articles are showing, onMergeResult handles the status and onResume reloads page 0.
        // With an empty list, page 0 loads at once.
        if(articles.size() > 0){
            pendingReload = true;
            onMergeResult(statusFlag);
        }else{
            loadArticles(initialPage, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyStub emptyStub) {
        // Keeps pull-down refresh disabled whenever this event arrives.
        if(listView != null)
            listView.setEnabledPullDownToRefresh(false);
    }

}
