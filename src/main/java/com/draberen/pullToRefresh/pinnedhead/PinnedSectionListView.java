/*
 * Draws a separate view for the section of the first visible row, after the list's own children.
 * The view comes from the adapter and is cached together with its position. The adapter is found
 * by unwrapping WrapperListAdapters until one implements the pinned interface. The cache is
 * dropped whenever the data changes.
 */
package com.draberen.pullToRefresh.pinnedhead;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * A list that keeps the section row of the first visible row drawn at its top. Section rows are
 * those whose view type the adapter reports as pinned; the next section row pushes the pinned one
 * up as it arrives.
 */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private View pinnedView;
    private int pinnedPosition = -1;

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void handleDataChanged() {
        super.handleDataChanged();
        // After a data change, positions may point at other items, so the pinned view is rebuilt
        // on the next draw.
        pinnedView = null;
        pinnedPosition = -1;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        PinnedSectionListAdapter adapter = pinnedAdapter();
        if (adapter == null || getChildCount() == 0) {
            return;
        }
        // first is an adapter position and is negative while header rows are visible; with one
        // header on screen it is -1, the loop does not run, and nothing is pinned.
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        int section = -1;
        // Walks back from the first visible row to the nearest section row; Math.min keeps the
        // index inside the adapter when the first visible row is a footer.
        for (int i = Math.min(first, adapter.getCount() - 1); i >= 0; i--) {
            if (adapter.isItemViewTypePinned(adapter.getItemViewType(i))) {
                section = i;
                break;
            }
        }
        // Nothing is pinned when no section row precedes the first visible row, or when that row
        // is itself a section row showing fully at the top.
        if (section < 0 || (section == first && getChildAt(0).getTop() >= 0)) {
            return;
        }
        if (section != pinnedPosition || pinnedView == null) {
            // The adapter is asked again only when the section changes, with the old pinned view
            // passed in for reuse.
            pinnedView = adapter.getView(section, pinnedView, this);
            pinnedPosition = section;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // The pinned view is never a child, so the list never measures it; here it gets the list's
        // inner width, its own wanted height, and a layout at 0,0.
        pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        pinnedView.layout(0, 0, width, pinnedView.getMeasuredHeight());
        int offset = 0;
        // Child i shows adapter position first + i. When the next visible section row's top comes
        // within the pinned view's height, the offset turns negative and pushes the pinned view
        // up: a height of 40 with the next top at 25 gives -15.
        for (int i = 1; i < getChildCount(); i++) {
            int position = first + i;
            if (position >= 0 && position < adapter.getCount()
                    && adapter.isItemViewTypePinned(adapter.getItemViewType(position))) {
                offset = Math.min(0, getChildAt(i).getTop() - pinnedView.getMeasuredHeight());
                break;
            }
        }
        canvas.save();
        // The translation by padding keeps the pinned view inside the list's padding, shifted up
        // by the push offset.
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        pinnedView.draw(canvas);
        canvas.restore();
    }

    private PinnedSectionListAdapter pinnedAdapter() {
        ListAdapter adapter = getAdapter();
        while (adapter instanceof WrapperListAdapter && !(adapter instanceof PinnedSectionListAdapter)) {
            adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
    }
}
