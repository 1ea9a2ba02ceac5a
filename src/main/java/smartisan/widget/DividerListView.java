/*
 * ListView that draws a divider only where a visible row or the row after it is disabled in the
 * adapter. dispatchDraw lets the list draw its children first, then paints the divider drawable
 * below each row that qualifies, across the width inside the padding.
 */
package smartisan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class DividerListView extends ListView {
    private Rect dividerBounds = new Rect();

    public DividerListView(Context context) {
        super(context);
    }

    public DividerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DividerListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The horizontal bounds are the view's own width minus left and right padding, in view
        // coordinates. For example, a width of 400 with 16 padding on each side gives 16 to 384.
        this.dividerBounds.left = this.getPaddingLeft();
        this.dividerBounds.right = this.getRight() - this.getLeft() - this.getPaddingRight();
        Drawable divider = this.getDivider();
        if(divider == null) {
            return;
        }
        int count = this.getChildCount();
        int first = this.getFirstVisiblePosition();

        for(int i = 0; i < count; ++i) {
            // The last child is skipped because it has no next row. The adapter is asked by list
            // position, the first visible position plus the child index.
            if(i != count - 1 && (!this.getAdapter().isEnabled(first + i) || !this.getAdapter().isEnabled(first + i + 1))) {
                View child = this.getChildAt(i);
                // The divider sits just below the child and is one divider height tall; a child
                // bottom of 120 with a height of 2 gives 120 to 122.
                this.dividerBounds.top = child.getBottom();
                this.dividerBounds.bottom = child.getBottom() + this.getDividerHeight();
                divider.setBounds(this.dividerBounds);
                divider.draw(canvas);
            }
        }

    }
}
