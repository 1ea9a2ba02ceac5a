/*
 * Shows the reading history as a swipe-to-delete list grouped by date, followed by a most-read
 * section. setupViews configures the list, its one-button swipe menu, touch handling and click
 * listeners, then calls loadHistory. loadHistory reads both lists from ArticleHistoryDao off the
 * UI thread and passes them to showArticles, which flattens them through mergeArticles into one
 * row list with header rows for the adapter. Deleting a row or clearing all history writes through
 * ArticleHistoryDao and ArticleStateManager, then reloads the list or switches to the empty state.
 * The fragment registers with EventBus in setupViews and unregisters in onDestroyView.
 */
package com.draberen.reader.fragments;

import android.animation.Animator;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.res.ResourcesCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.draberen.pullToRefresh.PullToRefreshListView;
import com.draberen.pullToRefresh.swipeable.SwipeItemView;
import com.draberen.pullToRefresh.swipeable.SwipeListView;
import com.draberen.pullToRefresh.swipeable.SwipeMenuCreator;
import com.draberen.reader.R;
import com.bytedance.article.baseapp.app.slideback.AbsSlideBackActivity;
import com.draberen.reader.activities.ArticleActivity;
import com.draberen.reader.activities.ComponentActivity;
import com.draberen.reader.database.ArticleHistoryDao;
import com.draberen.reader.models.Article;
import com.draberen.reader.models.events.EmptyStub;
import com.draberen.reader.utils.ArticleStateManager;
import com.draberen.reader.utils.CommonUtils;
import com.draberen.reader.utils.DateGrouper;
import com.draberen.reader.utils.SidebarShareUtils;
import com.draberen.reader.utils.ToastUtils;
import com.draberen.reader.views.adapter.ArticleListAdapter;

import java.util.ArrayList;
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

import smartisan.app.MenuDialog;

@EFragment(R.layout.fragment_history)
public class HistoryListFragment extends BaseFragment {
    private static final String TAG = "HistoryListFragment";

    @ViewById(R.id.history_list)
    PullToRefreshListView listView;

    @ViewById(android.R.id.empty)
    TextView emptyView;

    @ViewById(R.id.empty_message)
    View emptyMessageView;

    /**
     * Built in setupViews; its model indices exclude the list's header views, so click positions
     * are shifted before getModel.
     */
    ArticleListAdapter adapter;

    /**
     * Written by loadHistory on its background thread; an empty or null value selects the empty
     * state.
     */
    private List<Article> historyArticles;

    /**
     * Most-read articles, appended after all history rows under one header that carries no check
     * time.
     */
    private List<Article> secondaryArticles;

    /**
     * Rows currently set on the adapter; showArticles clears the previous list before assigning
     * the new one.
     */
    private List<Article> displayedArticles;

    /**
     * A new dialog is built on each confirmClearHistory call that passes its guards.
     */
    private MenuDialog clearDialog;

    @AfterViews
    void setupViews() {
        // Paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);

        // History is only read from the local DAO, so pull-down refresh stays off; onEvent turns
        // it off again on every EmptyStub event.
        listView.setEnabledPullDownToRefresh(false);

        listView.setMenuBackground(ResourcesCompat.getDrawable(getResources(),
                                                               R.drawable.item_delete_bg,
                                                               null));

        // Each row's swipe menu holds exactly one delete image, which is why the menu click
        // listener only acts on index 0.
        listView.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public List<View> createMenuViews() {
                List<View> menuViews = new ArrayList<>();

                ImageView buttons = new ImageView(getActivity());
                buttons.setBackgroundResource(R.mipmap.item_delete_btn_normal);

                menuViews.add(buttons);

                return menuViews;
            }
        });
        listView.setMenuContainerWidth(73);
        listView.setMenuContainerHeight(73);

        Drawable drawable = ResourcesCompat.getDrawable(getResources(),
                                                        R.drawable.list_item_slide_shadowlist,
                                                        null);
        listView.setContentShadow(drawable);

        // Inside an AbsSlideBackActivity, a touch that lands on a row stops the slide-back frame
        // from intercepting the gesture, so the row's horizontal swipe reaches the list; the
        // listener returns false in every case, so the list still handles the event itself.
        listView.getSwipeListView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, MotionEvent event) {
                if (listView == null) {
                    return false;
                }
                if (getContext() instanceof AbsSlideBackActivity) {
                    final int x = (int) event.getX();
                    final int y = (int) event.getY();
                    boolean isTouchInView = false;
                    // Hit-tests against each visible child's hit rect; a touch in empty space
                    // below the last row leaves isTouchInView false and the slide frame untouched.
                    for (int i = 0; i < listView.getSwipeListView().getChildCount(); i++) {
                        View child = listView.getSwipeListView().getChildAt(i);
                        Rect rect = new Rect();
                        child.getHitRect(rect);
                        if (rect.contains(x, y)) {
                            isTouchInView = true;
                            break;
                        }
                    }
                    if (!isTouchInView) {
                        return false;
                    }
                    // DOWN blocks interception for the whole gesture and UP or CANCEL lifts it
                    // again, so slide-back still works on the next gesture; other actions change
                    // nothing.
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            ((AbsSlideBackActivity) getContext()).getSlideFrameLayout()
                                                                 .requestDisallowInterceptTouchEvent(
                                                                         true);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            ((AbsSlideBackActivity) getContext()).getSlideFrameLayout()
                                                                 .requestDisallowInterceptTouchEvent(
                                                                         false);
                            break;
                        default:
                            break;
                    }
                }

                return false;
            }
        });

        listView.setMenuItemClickListener(new SwipeListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(final int position,
                                        List<View> buttons,
                                        int index) {

                switch (index) {
                    case 0:
                        // The row is animated out first and the model is deleted only in
                        // onAnimationEnd, using the same position as an adapter index.
                        listView.dismissItem(position, new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // deleteArticle runs in the background and reloads the history
                                // when done, which rebuilds the rows.
                                deleteArticle(adapter.getModel(position), position);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });

                        break;
                    default:
                        break;
                }
            }
        });

        adapter = new ArticleListAdapter(getActivity(), 12);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view,
                                    int position,
                                    long id) {
                // Listener positions count the list's header views, so they are subtracted; with
                // one header, position 3 reads model 2.
                final int headerViewsCount = listView.getRefreshableView()
                                                     .getHeaderViewsCount();
                final Article article = adapter.getModel(position - headerViewsCount);
                if (article == null || !isAdded()) {
                    return;
                }
                // Only plain articles (view type 0) open; header rows (1) and video rows (2), as
                // set by mergeArticles, do nothing here.
                if (article.mViewType == 0) {
                    ArticleActivity.openArticle(HistoryListFragment.this,
                                                article,
                                                "intent_from_history_list");
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent,
                                           final View view,
                                           final int position,
                                           final long id) {
                final int headerViewsCount = listView.getRefreshableView()
                                                     .getHeaderViewsCount();
                final Article article = adapter.getModel(position - headerViewsCount);
                // Sharing is tried first and consumes the long press when it succeeds; otherwise a
                // null article or a detached fragment leaves the press unconsumed, and any other
                // row shows a hint toast and consumes it.
                if (SidebarShareUtils.shareArticle(getActivity(), view, article)) {
                    return true;
                } else if (article == null || !isAdded()) {
                    return false;
                } else {
                    ToastUtils.showResId(R.string.right_draw_for_shortcuts);
                    return true;
                }
            }
        });

        listView.addOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView absListView, final int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    //惯性滑动时，关闭已展开的菜单。
                    SwipeItemView opened = listView.getSwipeListView()
                                                   .getSwipeListAdapter()
                                                   .getOpenedChild();
                    if (opened != null) {
                        opened.setTag(true);
                        opened.close();
                    }
                }
            }

            @Override
            public void onScroll(final AbsListView absListView, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
            }
        });

        // First load once views exist; onResume queues another load each time the fragment
        // resumes.
        loadHistory();

    }

    /**
     * Runs off the UI thread; both DAO reads happen here and results go to UI-thread methods. A
     * non-empty most-read list is still hidden when history is empty or null.
     */
    @Background
    void loadHistory() {
        historyArticles = ArticleHistoryDao.getHistoryArticles(getActivity());
        secondaryArticles = ArticleHistoryDao.getMostReadArticles(getActivity());

        if (historyArticles != null && historyArticles.size() > 0) {
            showArticles(historyArticles, secondaryArticles);
            hideEmptyState();
        } else {
            showEmptyState();
        }
    }

    /**
     * Hides the list, shows the empty message and disables the title bar's first action view;
     * hideEmptyState reverses all three. Skipped once the view is destroyed.
     */
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread
    void showEmptyState() {
        emptyMessageView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);

        FragmentActivity act = getActivity();
        // Only ComponentActivity hosts have a title bar action to toggle; other hosts just get the
        // visibility change.
        if (act != null && act instanceof ComponentActivity) {
            ComponentActivity activity = (ComponentActivity) act;
            activity.getTitleBar().getActionView(0).setEnabled(false);
        }
    }

    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread
    void hideEmptyState() {
        emptyMessageView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        FragmentActivity act = getActivity();
        if (act != null && act instanceof ComponentActivity) {
            ComponentActivity activity = (ComponentActivity) act;
            activity.getTitleBar().getActionView(0).setEnabled(true);
        }
    }

    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread
    void showArticles(List<Article> articles, List<Article> secondaryArticles) {
        // The old row list is cleared before mergeArticles builds a fresh one, so the header rows
        // it held are not reused.
        if (displayedArticles != null) {
            displayedArticles.clear();
        }

        // mergeArticles returns null only for null history, which loadHistory never passes here
        // because it checks for a non-empty list first.
        displayedArticles = mergeArticles(articles, secondaryArticles);

        adapter.setData(displayedArticles);
    }

    /**
     * Ignored on rapid repeated taps or when the DAO reports zero rows; on confirmation it deletes
     * every row, shows the empty state and refreshes subscribed state. The count and the delete
     * run on the calling thread.
     */
    public void confirmClearHistory() {
        if (CommonUtils.isRapidClick()) {
            return;
        }

        if (ArticleHistoryDao.countAll(getActivity()) == 0) {
            return;
        }

        clearDialog = new MenuDialog(getActivity());
        clearDialog.setTitle(R.string.history_clear_dialog_title);
        clearDialog.setPositiveButton(R.string.history_clear, new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ArticleHistoryDao.deleteAll(getActivity());
                showEmptyState();
                ArticleStateManager.refreshSubscribed();
            }
        });
        clearDialog.show();
    }

    /**
     * Runs off the UI thread: deletes the article's history row, updates ArticleStateManager for
     * its aid, then calls loadHistory, which queues its own background reload.
     */
    @Background
    void deleteArticle(Article article, int position) {
        ArticleHistoryDao.deleteByArticle(getActivity(), article);
        ArticleStateManager.removeSubscribed(article.getAid());
        ArticleStateManager.postSubscribe(article.getAid());
        loadHistory();
    }

    /**
     * The count read here reflects rows already on the adapter, not the reload just queued,
     * because loadHistory runs asynchronously.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadHistory();
        int count = adapter.getCount();
        if (count > 0) {
            hideEmptyState();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Flattens history and most-read lists into adapter rows and sets each article's view type (2
     * with a valid video, else 0). Example: A and B checked today and C yesterday, with group
     * indices 0, 0, 1, give [header(A time), A, B, header(C time), C]; most-read S1, S2 then add
     * [header, S1, S2]. The input articles are modified in place.
     */
    private List<Article> mergeArticles(List<Article> histories, List<Article> secondaries) {
        List<Article> result = null;
        if (histories == null) {
            return result;
        }
        // Starting at -1 makes the first article open a group for any non-negative group index.
        int preGroupIndex = -1;
        int curGroupIndex;
        result = new ArrayList<>();
        DateGrouper grouper = new DateGrouper(getActivity());
        for (Article article : histories) {
            if (article.getVideo() != null && article.getVideo()
                                                     .isValid()) {
                article.mViewType = 2;
            } else {
                article.mViewType = 0;
            }
            curGroupIndex = grouper.getGroupIndex(article.getCheckTime());
            // Each article is compared only with the previous one, so groups rely on the DAO's
            // order; alternating dates would emit a header per change.
            if (preGroupIndex != curGroupIndex) {
                Article header = new Article();
                header.mViewType = 1;
                header.setCheckTime(article.getCheckTime());
                result.add(header);
                preGroupIndex = curGroupIndex;
            }

            result.add(article);
        }

        // The most-read header is added only when the list has entries, and has no check time,
        // unlike date headers.
        if (secondaries != null) {
            if (secondaries.size() > 0) {
                Article header = new Article();
                header.mViewType = 1;
                result.add(header);
            }

            for (Article article : secondaries) {
                if (article.getVideo() != null && article.getVideo()
                                                         .isValid()) {
                    article.mViewType = 2;
                } else {
                    article.mViewType = 0;
                }
                result.add(article);
            }
        }

        return result;
    }

    /**
     * Delivered on the main thread for every EmptyStub posted to the default EventBus while
     * registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyStub stub) {
        listView.setEnabledPullDownToRefresh(false);
    }

}
