/*
 * Custom View that paints two filled rectangles from its left edge, the secondary one first so the
 * progress fill covers it where they overlap. Each setter stores a percentage and calls
 * invalidate, so onDraw repaints with the new value.
 */
package com.draberen.reader.layer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin bar drawn in two levels: the secondary progress under the progress, both 0 to 100 of
 * seekBarWidth.
 */
public class SSSeekBar extends View {
    /**
     * Both fills scale to this width, not to getWidth(); while it is 0, both rectangles have zero
     * width.
     */
    protected int seekBarWidth;
    private float progress;
    private float secondaryProgress;
    private final Paint progressPaint = new Paint();
    private final Paint secondaryPaint = new Paint();

    public SSSeekBar(Context context) {
        this(context, null);
    }

    public SSSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SSSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        progressPaint.setColor(0xffff7a30);
        secondaryPaint.setColor(0x66ffffff);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setSecondaryProgress(float secondaryProgress) {
        this.secondaryProgress = secondaryProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: seekBarWidth 400 and secondaryProgress 25 give a right edge of 100 px; values
        // are not clamped, so 150 reaches 600.
        canvas.drawRect(0, 0, seekBarWidth * secondaryProgress / 100, getHeight(), secondaryPaint);
        canvas.drawRect(0, 0, seekBarWidth * progress / 100, getHeight(), progressPaint);
    }
}
