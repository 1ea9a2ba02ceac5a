/*
 * A ListView that draws one extra header view over its top edge and keeps it pinned to the current
 * section. The header is not a child view: it is measured in onMeasure, laid out in onLayout and
 * updatePinnedHeader, and drawn last in dispatchDraw. The adapter must implement
 * PinnedHeaderAdapter, which decides for a position whether the header is hidden, pinned or
 * pushed, and fills in its content and alpha.
 */
package com.draberen.reader.account;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {

    private View pinnedHeader;
    private int headerWidth;
    private int headerHeight;
    private boolean pinnedVisible;
    private PinnedHeaderAdapter sectionAdapter;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface PinnedHeaderAdapter {
        int getPinnedHeaderState(AbsListView listView, int position);

        void configurePinnedHeader(View header, int position, int alpha);
    }

    /**
     * Turns off the fading edge when a header is set and requests a layout so it gets measured.
     */
    public void setPinnedHeaderView(View view) {
        this.pinnedHeader = view;
        if (this.pinnedHeader != null) {
            this.setFadingEdgeLength(0);
        }

        this.requestLayout();
    }

    /**
     * The cast fails with ClassCastException for any adapter that does not implement
     * PinnedHeaderAdapter.
     */
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        this.sectionAdapter = (PinnedHeaderAdapter) adapter;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.pinnedHeader != null) {
            this.measureChild(this.pinnedHeader, widthMeasureSpec, heightMeasureSpec);
            this.headerWidth = this.pinnedHeader.getMeasuredWidth();
            this.headerHeight = this.pinnedHeader.getMeasuredHeight();
        }

    }

    /**
     * After the normal layout, the header is placed at the top, and the item under the centre of
     * its bottom edge decides its state.
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (this.pinnedHeader != null) {
            this.pinnedHeader.layout(0, 0, this.headerWidth, this.headerHeight);
            int delta = this.pointToPosition(this.pinnedHeader.getWidth() / 2, this.pinnedHeader
                    .getHeight());
            this.updatePinnedHeader(delta);
        }
    }

    /**
     * States from the adapter: 0 hides the header, 1 pins it at the top with full alpha, and 2 and
     * 3 push it up by the first visible child's bottom plus 3 px. The header is laid out again
     * only when its top has changed.
     */
    public void updatePinnedHeader(int position) {
        if (this.pinnedHeader != null) {
            int section = this.sectionAdapter.getPinnedHeaderState(this, position);
            int alpha = 0;
            int delta = 0;
            switch (section) {
                case 0:
                    this.pinnedVisible = false;
                    return;
                case 1:
                    this.sectionAdapter.configurePinnedHeader(this.pinnedHeader, position, 255);
                    if (this.pinnedHeader.getTop() != 0) {
                        this.pinnedHeader.layout(0, 0, this.headerWidth, this.headerHeight);
                    }

                    this.pinnedVisible = true;
                    return;
                case 2:
                    View nextView = this.getChildAt(0);
                    // Example: with a 40 px header and the first child's bottom at 20, t is 23, so
                    // the header sits at -17..23; alpha is 0 because 20 is less than 40.
                    int t = nextView.getBottom() + 3;
                    int b = nextView.getBottom();
                    int headerHeight = this.pinnedHeader.getHeight();
                    if (t < headerHeight) {
                        delta = t - headerHeight;
                    } else {
                        delta = 0;
                    }

                    if (b < headerHeight) {
                        alpha = 0;
                    } else {
                        alpha = 255;
                    }

                    this.sectionAdapter.configurePinnedHeader(this.pinnedHeader, position, alpha);
                    if (this.pinnedHeader.getTop() != delta) {
                        this.pinnedHeader.layout(0, delta, this.headerWidth, this.headerHeight + delta);
                    }

                    this.pinnedVisible = true;
                    return;
                // Same offset as state 2 but with the alpha reversed, and the header is filled
                // from the first visible position rather than the given one.
                case 3:
                    View nextView2 = this.getChildAt(0);
                    int t2 = nextView2.getBottom() + 3;
                    int b2 = nextView2.getBottom();
                    int headerHeight2 = this.pinnedHeader.getHeight();
                    if (t2 < headerHeight2) {
                        delta = t2 - headerHeight2;
                    } else {
                        delta = 0;
                    }

                    if (b2 < headerHeight2) {
                        alpha = 255;
                    } else {
                        alpha = 0;
                    }

                    this.sectionAdapter.configurePinnedHeader(this.pinnedHeader, this.getFirstVisiblePosition(),
                            alpha);
                    if (this.pinnedHeader.getTop() != delta) {
                        this.pinnedHeader.layout(0, delta, this.headerWidth, this.headerHeight + delta);
                    }

                    this.pinnedVisible = true;
            }
        }

    }

    /**
     * Drawn after the children, so the header covers the top rows.
     */
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (this.pinnedVisible && this.pinnedHeader != null) {
            this.drawChild(canvas, this.pinnedHeader, this.getDrawingTime());
        }

    }
}
