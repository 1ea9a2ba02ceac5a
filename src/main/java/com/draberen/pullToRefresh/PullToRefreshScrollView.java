/*
 * Creates the pull header in the constructor and, after inflation, places it above the content.
 * Touches go to the pull gesture first, which treats scroll position 0 as the top. There is no
 * load-more, so onRefreshComplete acts only on a pull-down.
 */
package com.draberen.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A scroll view with a pull-down header above its one child.
 */
public class PullToRefreshScrollView extends ScrollView implements PullToRefreshBaseView {
    private final PullGesture pull;
    private View headerScrollView;

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // createHeader has to register its view through setHeaderScrollView before returning,
        // because the next line reads headerScrollView to build the gesture.
        PullHeader header = createHeader(attrs, true);
        pull = new PullGesture(this, header, headerScrollView);
    }

    /**
     * Makes the header and registers it with setHeaderScrollView.
     *
     * @param drawForward the header is drawn before (above) the content
     */
    protected PullHeader createHeader(AttributeSet attrs, boolean drawForward) {
        PullHeaderView header = new PullHeaderView(getContext(), attrs);
        setHeaderScrollView(header);
        return header;
    }

    /** The view that the pull reveals above the content (createHeader's header, as a View). */
    public void setHeaderScrollView(View header) {
        headerScrollView = header;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child from XML moves below the header, in one column that the scroll view holds.
        View content = getChildAt(0);
        // onFinishInflate runs after the XML children are added, so child 0 is the content;
        // removeAllViews comes first because a ScrollView accepts only one direct child.
        removeAllViews();
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(pull.container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (content != null) {
            column.addView(content);
        }
        addView(column, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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
            pull.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean wasPulling = pull.isPulling();
        // A scroll Y of 0 means the content's top edge is showing, so a downward drag may start a
        // pull.
        if (pull.onTouch(ev, getScrollY() == 0)) {
            // On the first claimed event, a cancel makes the scroll view and the content drop any
            // touch already in progress.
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
