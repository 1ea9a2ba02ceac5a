package com.draberen.reader.activities.choosecountry;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that draws one extra header view on top of its rows. The header is measured, laid out
 * and drawn here by hand, and the adapter decides per position whether it shows and how.
 */
public class PinnedHeaderListView extends ListView {

	private int pinnedHeaderWidth;
	private int pinnedHeaderHeight;
	private View pinnedHeaderView;
	private PinnedHeaderAdapter pinnedAdapter;
	private boolean pinnedHeaderVisible;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public PinnedHeaderListView(Context context, AttributeSet attr, int def) {
		super(context, attr, def);
	}

	/**
	 * View with the content of the header.(The header must have fixed height)
	 * 
	 * @param view
	 *            Header to show.
	 */
	public void setPinnedHeaderView(View view) {
		pinnedHeaderView = view;
		if (pinnedHeaderView != null) {
			// Disable vertical fading when the pinned header is present
			this.setFadingEdgeLength(0);
		}
		requestLayout();
	}

	/**
	 * @param adapter
	 *            Ensure its extended from PinnedHeaderAdapter.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// The cast throws ClassCastException for any adapter that is not a PinnedHeaderAdapter.
		pinnedAdapter = (PinnedHeaderAdapter) adapter;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (pinnedHeaderView != null) {
			// Measured with the list's own specs so the header size is known before onLayout lays
			// it out at the top.
			measureChild(pinnedHeaderView, widthMeasureSpec,
					heightMeasureSpec);
			pinnedHeaderWidth = pinnedHeaderView.getMeasuredWidth();
			pinnedHeaderHeight = pinnedHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (pinnedHeaderView != null) {
			pinnedHeaderView.layout(0, 0, pinnedHeaderWidth, pinnedHeaderHeight);
			// The row found at the header's centre x and at header height decides the header
			// state.
			configureHeaderView(pointToPosition(
					pinnedHeaderView.getWidth() / 2, pinnedHeaderView.getHeight()));
		}
	}

	public void configureHeaderView(int position) {
		if (pinnedHeaderView == null) {
			return;
		}

		int state = pinnedAdapter
				.getPinnedHeaderState(this, position);
		// Only states 0 to 3 change visibility; any other value leaves the previous visibility in
		// place.
		switch (state) {
		case 0: { // header gone
			pinnedHeaderVisible = false;
			break;
		}
		case 1: { // header visible at the top
			pinnedAdapter.configurePinnedHeader(pinnedHeaderView, position,
					255);
			// Re-laid out only when it has moved, so repeated calls at the same offset do no
			// layout work.
			if (pinnedHeaderView.getTop() != 0) {
				pinnedHeaderView.layout(0, 0, pinnedHeaderWidth,
						pinnedHeaderHeight);
			}
			pinnedHeaderVisible = true;
			break;
		}
		case 2: { // header pushed up
			View firstView = getChildAt(0);
			// The push starts 3 px early. With a header 40 high and a first row bottom at 30,
			// firstViewTop is 33 and y is -7, so the header sits 7 px above the top.
			int firstViewTop = firstView.getBottom() + 3;
			int firstTop = firstView.getBottom();
			int bottom = pinnedHeaderView.getHeight();
			int y;
			if (firstViewTop < bottom) {
				// Push up the back header by making the new header appear as if
				// it
				// was
				// pushed up from below the current view.
				y = (firstViewTop - bottom);
			} else {
				y = 0;
			}
			int headerAlpha;
			if (firstTop < bottom) {
				headerAlpha = 0;
			} else {
				headerAlpha = 255;
			}
			pinnedAdapter.configurePinnedHeader(pinnedHeaderView, position,
					headerAlpha);
			if (pinnedHeaderView.getTop() != y) {
				pinnedHeaderView.layout(0, y, pinnedHeaderWidth,
						pinnedHeaderHeight + y);
			}
			pinnedHeaderVisible = true;
			break;
		}
		case 3: { // header pushed down
			View firstView = getChildAt(0);
			int firstViewTop = firstView.getBottom() + 3;
			int firstTop = firstView.getBottom();
			int bottom = pinnedHeaderView.getHeight();
			int y;
			if (firstViewTop < bottom) {
				// Push up the back header by making the new header appear as if
				// it
				// was
				// pushed up from below the current view.
				y = (firstViewTop - bottom);
			} else {
				y = 0;
			}
			int headerAlpha;
			// This alpha test is the opposite of state 2's, and the header is filled from the
			// first visible row rather than the probed position.
			if (firstTop >= bottom) {
				headerAlpha = 0;
			} else {
				headerAlpha = 255;
			}
			pinnedAdapter.configurePinnedHeader(pinnedHeaderView,
					getFirstVisiblePosition(), headerAlpha);
			if (pinnedHeaderView.getTop() != y) {
				pinnedHeaderView.layout(0, y, pinnedHeaderWidth,
						pinnedHeaderHeight + y);
			}
			pinnedHeaderVisible = true;
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (pinnedHeaderVisible && pinnedHeaderView != null) {
			// Drawn after the rows so the header covers them.
			drawChild(canvas, pinnedHeaderView, getDrawingTime());
		}
	}
}
