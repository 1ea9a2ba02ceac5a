/*
 * Intercepts touches before the list so rows can be dragged sideways. dispatchTouchEvent records
 * the touched row on a down, turns a mostly horizontal move past the touch slop into a swipe that
 * moves the row, and on a lift opens or closes it at half the menu width; all other events go on
 * to the list. openedChild is the single open row, shared with the adapter and with dismissItem.
 * Without a swipe adapter, touches pass straight through.
 */
package com.draberen.pullToRefresh.swipeable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.draberen.pullToRefresh.pinnedhead.PinnedSectionListView;

import java.util.List;

/**
 * A list whose rows slide left to show menu buttons, once a menu creator is set before the
 * adapter. Only one row is open at a time; touching another row closes it.
 */
public class SwipeListView extends PinnedSectionListView {

    public interface OnMenuItemClickListener {
        /**
         * @param position the row's adapter position
         * @param index    which of the row's menu views was tapped
         */
        void onMenuItemClick(int position, List<View> menuViews, int index);
    }

    /**
     * These three fields are read by SwipeListAdapter for each new row; menuCreator must be set
     * before setAdapter for wrapping to happen at all.
     */
    SwipeMenuCreator menuCreator;
    OnMenuItemClickListener menuItemClickListener;
    SwipeItemView openedChild;
    private Drawable menuBackground;
    private Drawable contentShadow;
    private int menuItemWidth;
    private int menuItemHeight;
    /**
     * Null when no menu creator or no adapter was given; dispatchTouchEvent then passes every
     * event through.
     */
    private SwipeListAdapter swipeListAdapter;
    private final int touchSlop;
    private SwipeItemView touchedItem;
    private float downX;
    private float downY;
    /**
     * Holds the row's offset at the down, so dragging an open row continues from minus the menu
     * width rather than from 0.
     */
    private float startOffset;
    private boolean swiping;
    /**
     * True from a down that closed another row until that gesture's lift or cancel; every event in
     * between is consumed.
     */
    private boolean closingOnly;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeListView getSwipeListView() {
        return this;
    }

    public SwipeListAdapter getSwipeListAdapter() {
        return swipeListAdapter;
    }

    public void setSwipeMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    public void setMenuBackground(Drawable menuBackground) {
        this.menuBackground = menuBackground;
    }

    public void setContentShadow(Drawable contentShadow) {
        this.contentShadow = contentShadow;
    }

    /** Width of each menu button, in dp. */
    public void setMenuContainerWidth(int dp) {
        // For example, 80 dp at density 2 gives 160 px, with fractions dropped; the value is read
        // only when new rows are built.
        menuItemWidth = (int) (dp * getResources().getDisplayMetrics().density);
    }

    /** Height of each menu button, in dp. */
    public void setMenuContainerHeight(int dp) {
        menuItemHeight = (int) (dp * getResources().getDisplayMetrics().density);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The list is wrapped only when both are set; a creator set after this call takes effect
        // only on the next setAdapter.
        swipeListAdapter = menuCreator == null || adapter == null ? null : new SwipeListAdapter(adapter, this);
        super.setAdapter(swipeListAdapter != null ? swipeListAdapter : adapter);
    }

    SwipeItemView newItemView(View content, List<View> menuViews) {
        return new SwipeItemView(getContext(), content, menuViews, menuBackground,
                menuItemWidth, menuItemHeight, contentShadow);
    }

    /**
     * Folds the row at the adapter position away, then tells the listener; the caller removes the
     * row's data when the animation ends.
     */
    public void dismissItem(int position, Animator.AnimatorListener listener) {
        // Converts the adapter position to a child index: add the headers, subtract the first
        // visible position. Position 5 with one header and first visible 3 gives child 3. An
        // off-screen row gives null, and the animator then runs from 0 to 0.
        final View row = getChildAt(position + getHeaderViewsCount() - getFirstVisiblePosition());
        final int height = row == null ? 0 : row.getHeight();
        ValueAnimator animator = ValueAnimator.ofInt(height, 0);
        if (row != null) {
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame shrinks the row's height and asks for a new layout, so the rows
                    // below move up.
                    row.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                    row.requestLayout();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The row view will be recycled for another item, so its height returns to
                    // wrap_content and its offset to 0; openedChild is cleared whichever row it
                    // held.
                    row.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    if (row instanceof SwipeItemView) {
                        ((SwipeItemView) row).setOffset(0);
                    }
                    openedChild = null;
                }
            });
        }
        // The caller's listener is added in every case, so it is notified even when the row is not
        // on screen.
        animator.addListener(listener);
        animator.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeListAdapter == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                // pointToPosition gives a list position, or -1 off any row; subtracting the first
                // visible position gives a child index. getChildAt yields null outside the
                // children, and headers and footers are not SwipeItemViews, so touchedItem stays
                // null for them.
                View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
                touchedItem = child instanceof SwipeItemView ? (SwipeItemView) child : null;
                // A touch outside the open row only closes it.
                closingOnly = openedChild != null && openedChild != touchedItem;
                if (closingOnly) {
                    openedChild.close();
                    // Returning before super means the list never sees this down, so the gesture
                    // produces no click and no scroll.
                    openedChild = null;
                    return true;
                }
                // Empty space and non-swipe rows start from offset 0, with nothing to move.
                startOffset = touchedItem == null ? 0 : touchedItem.getContentView().getTranslationX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (closingOnly) {
                    return true;
                }
                float dx = ev.getX() - downX;
                // A swipe starts only on a row, once the horizontal travel passes the slop and
                // exceeds the vertical travel: dx 20 and dy 10 with a slop of 16 swipe, while dx
                // 20 and dy 25 stay a scroll.
                if (!swiping && touchedItem != null && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    // The cancel makes the list drop the press or scroll begun by earlier events;
                    // from now on, moves go only to the row.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    // The offset follows the finger from startOffset: an open row at -240 dragged
                    // right by 100 moves to -140, and setOffset clamps the result.
                    touchedItem.setOffset(startOffset + dx);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (closingOnly) {
                    closingOnly = false;
                    return true;
                }
                if (swiping) {
                    swiping = false;
                    // The row opens when it rests past half the menu width: with a 240 px menu,
                    // -130 opens and -100 closes. The test reads the content's translation, not
                    // the finger's position.
                    if (touchedItem.getContentView().getTranslationX() < -touchedItem.getMenuWidth() / 2f) {
                        touchedItem.open();
                        openedChild = touchedItem;
                    } else {
                        touchedItem.close();
                        openedChild = null;
                    }
                    return true;
                }
                // A lift without a swipe goes on to the list, so an ordinary tap still clicks the
                // row.
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
