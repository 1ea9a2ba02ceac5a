/*
 * After the normal measure pass, the measured height is reduced by the gap between the last line's
 * glyph bottom and the bottom of that line's bounds. The glyph bottom is the baseline plus the
 * font descent. The gap is taken only when the measured height equals the layout height; otherwise
 * the height stays as measured.
 */
package com.draberen.reader.views;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.util.AttributeSet;

/**
 * 去掉最后一行的下方空间
 */
public class LastLineNoSpaceTextView extends AppCompatTextView {

    public LastLineNoSpaceTextView(final Context context) {
        this(context, null);
    }

    public LastLineNoSpaceTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LastLineNoSpaceTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = this.getMeasuredHeight() - this.getLastLineSpace();
        this.setMeasuredDimension(this.getMeasuredWidth(), height);
    }

    /**
     * Reused on every measure pass rather than allocated each time.
     */
    private Rect bounds = new Rect();

    public int getLastLineSpace() {
        int lastLineNumber = this.getLineCount() - 1;
        // getLineCount() is 0 before a layout exists, so a view that has not been laid out keeps
        // its height and getLayout() is never reached.
        if (lastLineNumber < 0) {
            return 0;
        }
        Layout layout = this.getLayout();
        // getLineBounds fills bounds for the last line and returns that line's baseline.
        int baseline = this.getLineBounds(lastLineNumber, bounds);
        // if the calculated height is not the measured height, don't make any changes
        if (this.getMeasuredHeight() != layout.getHeight()) {
            return 0;
        }
        baseline += layout.getPaint().getFontMetricsInt().descent;
        // Example: bounds.bottom 120, baseline 100 and descent 8 give 120 - 108 = 12 px removed
        // from the height.
        int lastLineSpace = bounds.bottom - baseline;

        return lastLineSpace;
    }
}
