/*
 * GridView that measures to the full height of its content and evens out row heights. After each
 * layout, and whenever the first visible position changes on scroll, each group of numColumns
 * children is raised to the height of its tallest member. numColumns comes from XML or
 * setNumColumns, and it is reapplied on a configuration change, which also restores the first
 * visible position.
 */
package com.draberen.reader.views;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MyGridView extends GridView {

    /**
     * Last first visible position seen in onScrollChanged; setNumColumns scrolls back to it.
     */
    private int firstVisiblePosition;
    /**
     * Defaults to 2, takes a positive XML numColumns value, and otherwise changes through
     * setNumColumns. Rows are grouped by this value, so it
     * must match the grid's real column count.
     */
    private int numColumns = 2;

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readNumColumnsAttribute(attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readNumColumnsAttribute(attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large height lets the grid measure as tall as all its rows. The
        // shift keeps the size clear of the two high bits a MeasureSpec uses for its mode.
        super.onMeasure(widthMeasureSpec,
                View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                        View.MeasureSpec.AT_MOST));
    }

    /**
     * Scans the XML attributes for a "numColumns" attribute and caches a positive value.
     *
     * @param attrs all the attributes listed in the XML.
     */
    private void readNumColumnsAttribute(AttributeSet attrs) {
        int attributeCount = attrs.getAttributeCount();
        if (attributeCount > 0) {
            boolean found = false;
            // The attribute is matched by local name only, and the scan stops at the first match.
            // A zero or negative value leaves the current count.
            for (int i = 0; i < attributeCount && !found; i++) {
                String attrName = attrs.getAttributeName(i);
                if (attrName != null && attrName.equals("numColumns")) {
                    // Falls back to the current numColumns when the value cannot be read as an
                    // integer.
                    int value = attrs.getAttributeIntValue(i, numColumns);
                    if (value > 0) {
                        numColumns = value;
                    }
                    found = true;
                }
            }
        }
    }

    @Override
    public void setNumColumns(int i) {
        numColumns = i;
        super.setNumColumns(i);
        // Keeps the grid on the same first item after the column change.
        setSelection(firstVisiblePosition);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        alignRowHeights();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Reapplies the cached column count, which also restores the first visible position.
        setNumColumns(numColumns);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        int currentFirstVisiblePosition = getFirstVisiblePosition();
        if (firstVisiblePosition != currentFirstVisiblePosition) {
            firstVisiblePosition = currentFirstVisiblePosition;
            alignRowHeights();
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    private void alignRowHeights() {
        if (getAdapter() == null) {
            return;
        }
        // Only the visible item views are children, so rows are grouped starting from the first
        // visible child. Example: with 2 columns and child heights 100, 140 and 90, the first two
        // get a minimum height of 140 and the lone third child keeps 90.
        for (int i = 0; i < getChildCount(); i += numColumns) {
            int maxHeight = 0;
            for (int j = i; j < i + numColumns; j++) {
                View child = getChildAt(j);
                if (child != null) {
                    if (child.getHeight() > maxHeight) {
                        maxHeight = child.getHeight();
                    }
                } else {
                    // A missing child ends the row early, as happens for a partial last row.
                    break;
                }
            }
            // A row whose children all report height 0, as before the first layout, is skipped.
            if (maxHeight <= 0) {
                continue;
            }
            for (int j = i; j < i + numColumns; j++) {
                View child = getChildAt(j);
                if (child != null) {
                    if (child.getHeight() != maxHeight) {
                        // setMinimumHeight only raises the floor; the child grows on the next
                        // measure pass.
                        child.setMinimumHeight(maxHeight);
                    }
                } else {
                    break;
                }
            }
        }
    }
}
