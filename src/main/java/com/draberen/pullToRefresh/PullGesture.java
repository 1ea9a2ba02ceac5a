/*
 * Tracks one pointer's vertical drag over a host view and turns it into the height of the header
 * inside container, moving through idle, pulling and refreshing. The host passes every touch event
 * to onTouch along with whether its content is at the top, and stops handling any event for which
 * onTouch returns true. A refresh lasts until the host calls reset, which also fires the
 * listener's onRefreshReset. The host sets enabled and listener directly.
 */
package com.draberen.pullToRefresh;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The pull-down gesture of the list and the scroll view: the header grows with half the finger's
 * travel, a release past the header's full height starts a refresh, a shorter one folds it back.
 */
final class PullGesture {
    private static final int IDLE = 0;
    private static final int PULLING = 1;
    private static final int REFRESHING = 2;

    /** Holds the header and is what the host adds above its content. */
    final FrameLayout container;
    private final PullHeader header;
    private final View headerView;
    private final int full;
    private final int touchSlop;

    boolean enabled = true;
    PullToRefreshBaseView.OnRefreshListener listener;
    private int state = IDLE;
    private float downY = -1;

    PullGesture(View host, PullHeader header, View headerView) {
        this.header = header;
        this.headerView = headerView;
        container = new FrameLayout(host.getContext());
        // The header starts at height 0, so it stays hidden until a pull; setHeight later changes
        // this same LayoutParams object.
        container.addView(headerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // full is 56dp in pixels, for example 168 px at density 3.
        full = (int) (56 * host.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(host.getContext()).getScaledTouchSlop();
    }

    boolean isPulling() {
        return state == PULLING;
    }

    /**
     * Returns true when the event belongs to the pull, so the host must not handle it.
     */
    boolean onTouch(MotionEvent ev, boolean atTop) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                // downY is -1 outside a gesture, so moves that arrive without a down seen here are
                // ignored; no new pull starts while a refresh is showing.
                if (!enabled || state == REFRESHING || downY < 0) {
                    return false;
                }
                float travel = ev.getY() - downY;
                if (state == IDLE) {
                    // A pull starts only when the content is at the top and the finger has moved
                    // down at least the touch slop; upward drags and drags in scrolled content
                    // stay with the host.
                    if (!atTop || travel < touchSlop) {
                        return false;
                    }
                    state = PULLING;
                }
                // The header height is half the travel from the down point, clamped at 0: a 300 px
                // travel gives 150 px, and moving back above the down point folds the header to 0
                // while the pull is still running.
                setHeight(Math.max(0, (int) (travel / 2)));
                header.onPull(headerView.getLayoutParams().height, full);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                if (state != PULLING) {
                    return false;
                }
                // Only a lift at or past full height refreshes, and a cancel always folds back;
                // with full at 168, a lift needs at least 336 px of travel.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && headerView.getLayoutParams().height >= full) {
                    state = REFRESHING;
                    setHeight(full);
                    header.onRefreshing();
                    if (listener != null) {
                        listener.onPullDownToRefresh();
                    }
                } else {
                    reset();
                }
                return true;
            default:
                // While a pull runs, other actions, such as extra pointers, are consumed so the
                // host sees none of them.
                return state == PULLING;
        }
    }

    /** Folds the header back; a no-op when it is already folded. */
    void reset() {
        // The early return keeps onReset and onRefreshReset from firing again when nothing is
        // showing.
        if (state == IDLE) {
            return;
        }
        state = IDLE;
        setHeight(0);
        header.onReset();
        if (listener != null) {
            listener.onRefreshReset();
        }
    }

    private void setHeight(int height) {
        headerView.getLayoutParams().height = height;
        headerView.requestLayout();
    }
}
