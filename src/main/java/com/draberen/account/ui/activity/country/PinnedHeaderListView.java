/*
 * A ListView that draws one extra header view across its top edge, with the header's content,
 * offset and alpha chosen from the scroll position. The adapter passed to setAdapter must also
 * implement PinnedHeaderAdapter, whose getPinnedState returns a state from 0 to 3 and whose
 * configurePinnedHeader fills the header for a position. The header is measured in onMeasure,
 * placed in onLayout through configureHeaderView, and drawn over the children in dispatchDraw only
 * while pinnedVisible is set. configureHeaderView is public, so it can be called outside layout as
 * well.
 */
package com.draberen.account.ui.activity.country;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {

    public interface PinnedHeaderAdapter {
        public void configurePinnedHeader(View header, int position, int alpha);

        public int getPinnedState(AbsListView listView, int position);
    }

    /**
     * Not a child of the list: it is measured, laid out and drawn by hand.
     */
    private View pinnedHeaderView;
    private PinnedHeaderAdapter adapter;
    private boolean pinnedVisible;
    private int headerWidth;
    private int headerHeight;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Removes the fading edge and requests a layout so the new header gets measured and placed.
     */
    public void setPinnedHeaderView(View view) {
        pinnedHeaderView = view;

        if (pinnedHeaderView != null) {
            setFadingEdgeLength(0);
        }

        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Throws ClassCastException for an adapter that does not implement PinnedHeaderAdapter, so
        // this list only accepts such adapters.
        this.adapter = (PinnedHeaderAdapter)adapter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (pinnedHeaderView != null) {
            measureChild(pinnedHeaderView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = pinnedHeaderView.getMeasuredWidth();
            headerHeight = pinnedHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pinnedHeaderView != null) {
            pinnedHeaderView.layout(0, 0, headerWidth, headerHeight);
            // The row probed is the one under the header's horizontal centre, at the header height
            // below the list's own top edge.
            configureHeaderView(pointToPosition(pinnedHeaderView.getWidth() / 2,
                    pinnedHeaderView.getHeight()));
        }
    }

    /**
     * Requires an adapter to be set whenever a header exists, since the state always comes from
     * it; states other than 0 to 3 leave the header as it was.
     */
    public void configureHeaderView(int position) {
        if (pinnedHeaderView == null) {
            return;
        }

        int state = adapter.getPinnedState(this, position);
        switch (state) {
            // header hidden
            case 0: {
                pinnedVisible = false;
                break;
            }

            // header pinned at the top
            case 1: {
                adapter.configurePinnedHeader(pinnedHeaderView, position, 0xFF);
                if (pinnedHeaderView.getTop() != 0) {
                    pinnedHeaderView.layout(0, 0, headerWidth, headerHeight);
                }
                pinnedVisible = true;
                break;
            }

            // header pushed up by the next section
            case 2: {
                // With a 60 px header and the first row's bottom at 40, the +3 gives 43 < 60, so y
                // = -17 and the header slides 17 px above the top; because 40 < 60 it is drawn
                // with alpha 0, and once the bottom reaches 60 or more it sits at 0 with alpha
                // 255.
                View firstView = getChildAt(0);
                int firstViewBottomNoGap = firstView.getBottom() + 3;
                int bottom = firstView.getBottom();
                int height = pinnedHeaderView.getHeight();
                int y;

                if (firstViewBottomNoGap < height) {
                    y = (firstViewBottomNoGap - height);
                } else {
                    y = 0;
                }
                int alpha = 0;
                if (bottom < height) {
                    alpha = 0x00;
                } else {
                    alpha = 0xFF;
                }
                adapter.configurePinnedHeader(pinnedHeaderView, position, alpha);
                if (pinnedHeaderView.getTop() != y) {
                    pinnedHeaderView.layout(0, y, headerWidth, headerHeight + y);
                }
                pinnedVisible = true;
                break;
            }

            // header pushed up, configured for the first visible position
            case 3: {
                // Same offset as state 2, but alpha is inverted: fully opaque while the first
                // row's bottom is above the header height, and configured for the first visible
                // position instead of the probed one.
                View firstView = getChildAt(0);
                int firstViewBottomNoGap = firstView.getBottom() + 3;
                int bottom = firstView.getBottom();
                int height = pinnedHeaderView.getHeight();
                int y;
                if (firstViewBottomNoGap < height) {
                    y = (firstViewBottomNoGap - height);
                } else {
                    y = 0;
                }
                int alpha = 0;
                if (bottom >= height) {
                    alpha = 0x00;
                } else {
                    alpha = 0xFF;
                }

                adapter.configurePinnedHeader(pinnedHeaderView, getFirstVisiblePosition(), alpha);

                if (pinnedHeaderView.getTop() != y) {
                    pinnedHeaderView.layout(0, y, headerWidth, headerHeight + y);
                }
                pinnedVisible = true;
                break;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the header lies on top of the rows it covers.
        if (pinnedVisible && pinnedHeaderView != null) {
            drawChild(canvas, pinnedHeaderView, getDrawingTime());
        }
    }

}
