/*
 * Adds drag-to-reorder on top of SlideListView. A touch that goes down on an item row's visible,
 * enabled handle starts a drag. The list then consumes every event, moves a FloatViewManager
 * snapshot with the finger, draws it over the rows, and reports the move on release. Other touches
 * go to SlideListView unchanged.
 */
package com.draberen.reader.views.dslv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.draberen.reader.R;

/**
 * A list whose rows are dragged by their handle (R.id.drag_handle) to a new place. The drop
 * listener gets adapter positions, header rows left out.
 */
public class DragSortListView extends SlideListView {

    public interface DropListener {
        void onDrop(int from, int to);
    }

    private DropListener dropListener;
    private FloatViewManager floatViewManager;
    /**
     * Non-null exactly while a drag runs; dispatchTouchEvent and dispatchDraw both test it.
     */
    private View floatView;
    private int dragPosition;
    private int floatTop;
    /**
     * How far below the row's top the finger went down, kept so the image does not jump under the
     * finger.
     */
    private int touchOffset;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener dropListener) {
        this.dropListener = dropListener;
    }

    public void setFloatViewManager(FloatViewManager floatViewManager) {
        this.floatViewManager = floatViewManager;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int y = (int) ev.getY();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && floatView == null) {
            startDrag((int) ev.getX(), y);
        }
        if (floatView == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                floatTop = y - touchOffset;
                // Near an edge the list scrolls, so rows off screen can be reached.
                int step = floatView.getHeight() / 4;
                // With a 1200 px list the edge zones are y < 200 and y > 1000; a 100 px row
                // scrolls 25 px per move event.
                if (y < getHeight() / 6) {
                    scrollListBy(-step);
                } else if (y > getHeight() * 5 / 6) {
                    scrollListBy(step);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                drop(y);
                break;
            case MotionEvent.ACTION_CANCEL:
                floatView = null;
                invalidate();
                break;
        }
        return true;
    }

    private void startDrag(int x, int y) {
        int position = pointToPosition(x, y);
        Rect handle = rectInRow(x, y, R.id.drag_handle);
        // Header and footer rows, a touch outside the handle, or no FloatViewManager leave the
        // gesture to the normal list.
        if (floatViewManager == null || handle == null || !handle.contains(x, y)
                || position < getHeaderViewsCount() || position >= getCount() - getFooterViewsCount()) {
            return;
        }
        floatView = floatViewManager.onCreateFloatView(position);
        if (floatView != null) {
            dragPosition = position;
            // pointToPosition found this row, so it is on screen and its child exists; the image
            // starts exactly over it.
            floatTop = getChildAt(position - getFirstVisiblePosition()).getTop();
            touchOffset = y - floatTop;
            invalidate();
        }
    }

    private void drop(int y) {
        int first = getHeaderViewsCount();
        int last = getCount() - getFooterViewsCount() - 1;
        int to = pointToPosition(getWidth() / 2, y);
        if (to == INVALID_POSITION) {
            // Outside every row, a point above the first child means the first item and anything
            // else means the last.
            to = y < 0 || (getChildCount() > 0 && y < getChildAt(0).getTop()) ? first : last;
        }
        to = Math.max(first, Math.min(last, to));
        floatView = null;
        invalidate();
        if (dropListener != null) {
            // Both positions drop the headers: with 2 headers, dragging list position 4 to 7 calls
            // onDrop(2, 5).
            dropListener.onDrop(dragPosition - first, to - first);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (floatView != null) {
            canvas.save();
            canvas.translate(0, floatTop);
            floatView.draw(canvas);
            canvas.restore();
        }
    }
}
