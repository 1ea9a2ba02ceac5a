/*
 * Caps a list's height: when maxHeight is positive, measurement ignores the parent's height limit
 * and uses maxHeight as an upper bound instead.
 */
package listmenu;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

public class MaxHeightListView extends ListView {
    private int maxHeight = 0x1fffffff;

    public MaxHeightListView(Context context, int maxHeight) {
        super(context);
        this.maxHeight = maxHeight;
    }


    /**
     * Layout is requested only when the value actually changes, so setting the same limit twice
     * costs no relayout.
     */
    public void setMaxHeight(int maxHeight) {
        if (this.maxHeight != maxHeight) {
            this.maxHeight = maxHeight;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A zero or negative limit falls back to the parent's spec. For example, passing
        // WRAP_CONTENT (-2) as maxHeight leaves the list measured normally.
        if (maxHeight > 0) {
            int measureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, measureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
