/*
 * Draws a row of page-indicator bitmaps centered in the view, with the bitmap at the current index
 * highlighted. setCountAndIndex stores both values and calls invalidate, and onDraw clamps them
 * before drawing.
 */
package com.draberen.common.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

class IndicatorView extends View {

    private int count = 0;
    private int index = 0;
    private Bitmap highlightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.indicator_highlight);

    private Bitmap normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.indicator);
    /**
     * Each slot is as wide as the highlight bitmap, and onDraw also uses this value as the slot
     * height when centering vertically.
     */
    private int itemWidth = highlightBitmap.getWidth();

    public IndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count < 0) {
            return;
        }
        // Caps the count at 25 slots, and the cap stays in the field.
        if (count > 25) {
            this.count = 25;
        }
        if (index < 0) {
            index = 0;
        }
        // Moves the index to the last slot; with a count of 0 this gives -1, but the next check
        // returns before drawing.
        if (index >= count) {
            index = count - 1;
        }
        if (count <= 1) {
            return;
        }

        // Center the row of indicator bitmaps in the view
        int totalWitdh = itemWidth * count;
        // Example: a view 300 wide with 5 slots of 20 gives a total of 100, so drawing starts at
        // x=100.
        int startX = (getWidth() - totalWitdh) / 2;
        int startY = (getHeight() - itemWidth) / 2;
        for (int i = 0; i < count; i++) {
            if (i == index) {
                canvas.drawBitmap(highlightBitmap, startX, startY, null);
            } else {
                canvas.drawBitmap(normalBitmap, startX, startY, null);
            }
            startX += itemWidth;
        }
    }

    protected void setCountAndIndex(int count, int index) {
        this.count = count;
        this.index = index;
        invalidate();
    }

}
