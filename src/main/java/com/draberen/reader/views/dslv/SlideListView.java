/*
 * Tracks a gesture across three kinds of event. A down on a check column remembers the row. The
 * first move past the touch slop starts the slide and cancels the list's own handling. Each later
 * move that reaches a new row reports that row. Touches elsewhere, and any before the slop is
 * passed, go to the ListView as usual.
 */
package com.draberen.reader.views.dslv;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.draberen.reader.R;

/**
 * A list where a finger that goes down on a row's check column (R.id.item_check) and slides
 * up or down sets every row it passes to one state, the opposite of the first row's old state.
 * Positions are list positions, header rows included.
 */
public class SlideListView extends ListView {

    public interface SlideListener {
        void onSlide(int position, boolean state);

        /**
         * The slide starts on this row; returns the row's state before the slide changed it.
         */
        boolean onSlideStart(int position);
    }

    /**
     * Vertical distance in pixels a finger must move before a slide begins; smaller moves stay
     * ordinary taps.
     */
    private final int touchSlop;
    private SlideListener slideListener;
    /**
     * INVALID_POSITION means this gesture cannot become a slide.
     */
    private int downPosition = INVALID_POSITION;
    private int lastPosition;
    private float downY;
    private boolean sliding;
    private boolean slideState;

    public SlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSlideListener(SlideListener slideListener) {
        this.slideListener = slideListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPosition = slideListener != null && onCheckColumn(x, y) ? pointToPosition(x, y) : INVALID_POSITION;
                downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downPosition == INVALID_POSITION) {
                    break;
                }
                if (!sliding) {
                    if (Math.abs(y - downY) < touchSlop) {
                        break;
                    }
                    sliding = true;
                    // The state is the inverse of the first row's old one: if onSlideStart returns
                    // true, every row passed is set to false.
                    slideState = !slideListener.onSlideStart(downPosition);
                    lastPosition = downPosition;
                    // A cancel copy makes the ListView drop the press and scroll it started, since
                    // it will not see the rest of the gesture.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                int position = pointToPosition(x, y);
                // Staying on one row sends nothing, and a point between rows gives
                // INVALID_POSITION and is skipped.
                if (position != INVALID_POSITION && position != lastPosition) {
                    slideListener.onSlide(position, slideState);
                    lastPosition = position;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downPosition = INVALID_POSITION;
                if (sliding) {
                    sliding = false;
                    // The ListView already got a cancel, so the up that ends the slide is not
                    // passed on.
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The rectangle of the given view inside the row at (x, y), in this list's coordinates, or
     * null when the row has no such view.
     */
    Rect rectInRow(int x, int y, int viewId) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        View view = row == null ? null : row.findViewById(viewId);
        // A hidden or disabled view gives null, which turns the gesture off for that row.
        if (view == null || !view.isShown() || !view.isEnabled()) {
            return null;
        }
        Rect rect = new Rect();
        view.getDrawingRect(rect);
        // getDrawingRect is in the view's own coordinates; this maps it into the list's.
        offsetDescendantRectToMyCoords(view, rect);
        return rect;
    }

    private boolean onCheckColumn(int x, int y) {
        Rect rect = rectInRow(x, y, R.id.item_check);
        // Only x is tested, so anywhere in the row within the column's horizontal span counts.
        return rect != null && x >= rect.left && x < rect.right;
    }
}
