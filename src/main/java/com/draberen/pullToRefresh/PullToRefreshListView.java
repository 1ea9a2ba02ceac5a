/*
 * Combines a PullGesture with a load-more footer on top of the swipeable list. Each touch first
 * passes through dispatchTouchEvent, which may start a load-more on an upward drag at the end of
 * the list and then lets the pull gesture claim the event before the list sees it. An internal
 * scroll listener watches for the end of the list and forwards each call to the listeners that
 * callers set or add. loading stays true from the start of a load-more until onRefreshComplete, so
 * only one load-more runs at a time.
 */
package com.draberen.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.draberen.pullToRefresh.swipeable.SwipeListView;
import com.draberen.reader.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list with a pull-down header (its first header row) and a load-more footer. Load-more starts
 * when the user scrolls to the last row or drags up at the end of the list, while enabled.
 */
public class PullToRefreshListView extends SwipeListView implements PullToRefreshBaseView {
    private final PullGesture pull;
    private final View loadingMore;
    private final TextView noMoreText;
    /**
     * Extra listeners run after outerScrollListener, in the order they were added; neither
     * replaces the listener installed on super.
     */
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private final int touchSlop;
    private OnScrollListener outerScrollListener;
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
    private boolean loadMoreEnabled = true;
    private boolean loading;
    private float downY;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        PullHeaderView header = new PullHeaderView(context, null);
        pull = new PullGesture(this, header, header);
        // The container is a non-selectable header row added in the constructor, so it is list
        // position 0, which the top test in dispatchTouchEvent relies on.
        addHeaderView(pull.container, null, false);
        View footer = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_footer, this, false);
        loadingMore = footer.findViewById(R.id.pull_up_progress);
        noMoreText = (TextView) footer.findViewById(R.id.pull_up_no_more_text);
        // The footer counts in getFooterViewsCount, so loadMore sees a list with no data as having
        // exactly the header and footer rows.
        addFooterView(footer, null, false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // setOnScrollListener is overridden to only store the caller's listener, so super is
        // called here to install the one real listener once.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                scrollState = state;
                if (outerScrollListener != null) {
                    outerScrollListener.onScrollStateChanged(view, state);
                }
                for (OnScrollListener l : scrollListeners) {
                    l.onScrollStateChanged(view, state);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // A load-more starts only while the list is being scrolled, not on layout passes,
                // and only once the last visible row reaches the total count, which includes the
                // footer; for example, first 10 plus 8 visible against a total of 18.
                if (scrollState != SCROLL_STATE_IDLE && first + visible >= total) {
                    loadMore();
                }
                if (outerScrollListener != null) {
                    outerScrollListener.onScroll(view, first, visible, total);
                }
                for (OnScrollListener l : scrollListeners) {
                    l.onScroll(view, first, visible, total);
                }
            }
        });
    }

    /** The list itself: the pull header and the footer are its own header and footer rows. */
    public ListView getRefreshableView() {
        return this;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        outerScrollListener = l;
    }

    public void addOnScrollListener(OnScrollListener l) {
        scrollListeners.add(l);
    }

    @Override
    public void setRefreshListener(OnRefreshListener listener) {
        pull.listener = listener;
    }

    @Override
    public void setEnabledPullDownToRefresh(boolean enabled) {
        pull.enabled = enabled;
    }

    @Override
    public void onRefreshComplete(int which) {
        if (which == 1) {
            // Only a pull-down completion folds the header; both kinds clear loading and hide the
            // spinner, so the next load-more can start.
            pull.reset();
        }
        loading = false;
        loadingMore.setVisibility(View.GONE);
    }

    /** The opacity of the pull header's hint text. */
    public void setHeadTextAlpha(float alpha) {
        // The hint is looked up by id from the whole list, which finds it inside the pull header.
        findViewById(R.id.pull_down_hint).setAlpha(alpha);
    }

    public void enableLoadMore() {
        loadMoreEnabled = true;
    }

    public void disableLoadMore() {
        // Only the spinner is hidden; loading is left as it is, so a load already started still
        // ends through onRefreshComplete.
        loadMoreEnabled = false;
        loadingMore.setVisibility(View.GONE);
    }

    public void setNoMoreText(String text) {
        noMoreText.setText(text);
    }

    public void showNoMoreView() {
        noMoreText.setVisibility(View.VISIBLE);
    }

    public void hideNoMoreView() {
        noMoreText.setVisibility(View.GONE);
    }

    private void loadMore() {
        // Skips the load when load-more is disabled, while one is running, when the list holds
        // only the header and footer rows, or when no listener is set.
        if (!loadMoreEnabled || loading || getCount() <= getHeaderViewsCount() + getFooterViewsCount()
                || pull.listener == null) {
            return;
        }
        loading = true;
        loadingMore.setVisibility(View.VISIBLE);
        pull.listener.onPullUpToRefresh();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && downY - ev.getY() > touchSlop
                && !canScrollVertically(1)) {
            // An upward drag longer than the touch slop, lifted when the list cannot scroll
            // further down, also loads more; this covers lists too short to scroll. This downY
            // belongs to this view and is separate from the gesture's.
            loadMore();
        }
        boolean wasPulling = pull.isPulling();
        // The list is at the top when position 0, the pull container, is first and its top has not
        // scrolled above the list padding; an empty list also counts as at the top.
        boolean atTop = getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
        if (pull.onTouch(ev, atTop)) {
            // On the first event the pull claims, the list and its rows get a cancel so they drop
            // any press or scroll already begun; later claimed events do not reach them at all.
            if (!wasPulling) {
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
