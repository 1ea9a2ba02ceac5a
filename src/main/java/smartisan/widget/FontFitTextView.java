/*
 * TextView that shrinks its text so one measured line fits the width inside the padding, never
 * going below a minimum size. autoFitText binary-searches sizes on a separate Paint copied from
 * the view's paint. It reruns on measure, on text change, on a width change and when a new minimum
 * is set. If the font would be taller than the measured height, a second search shrinks the size
 * further toward the minimum.
 */
package smartisan.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class FontFitTextView extends TextView {
    private float minTextSize;
    private final Paint measurePaint;

    public FontFitTextView(Context context) {
        this(context, null);
    }

    public FontFitTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontFitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.measurePaint = new Paint();
        // The minimum starts from a dimension resource, read in pixels.
        this.minTextSize = context.getResources().getDimension(R.dimen.font_fit_min_size);
    }

    public void setMinTextSize(float size) {
        this.minTextSize = size;
        // A minimum above the current size first raises the text to that minimum, in pixels,
        // before fitting.
        if(this.minTextSize > this.getTextSize()) {
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }

        this.autoFitText(this.getText().toString(), this.getWidth());
    }

    private void autoFitText(String text, int viewWidth) {
        // A width of 0, as before the first layout, skips fitting entirely.
        if(viewWidth > 0 && this.measurePaint != null) {
            viewWidth = viewWidth - this.getPaddingLeft() - this.getPaddingRight();
            this.measurePaint.set(this.getPaint());
            float textWidth = this.measurePaint.measureText(text);
            // Text that already fits keeps its size, so this path never enlarges text.
            if(textWidth > (float)viewWidth) {
                float tempSize = this.getTextSize();
                float tempMin = this.minTextSize;
                if(tempSize > tempMin) {
                    // binary search for the largest size whose text fits the width
                    while(tempSize - tempMin > 0.5F) {
                        float middle = (tempSize + tempMin) / 2.0F;
                        this.measurePaint.setTextSize(middle);
                        if(this.measurePaint.measureText(text) >= (float)viewWidth) {
                            tempSize = middle;
                        } else {
                            tempMin = middle;
                        }
                    }

                    float fitSize;
                    // The height check runs only when the fitted size is more than half a pixel
                    // above the minimum; at the minimum there is no room left to shrink.
                    if(tempMin > this.minTextSize + 0.5F) {
                        float viewHeight = this.getMeasuredHeight();
                        // getFontHeight reads measurePaint, which still holds the last size probed
                        // in the width search.
                        if(this.getFontHeight() > viewHeight) {
                            // shrink further until the font height fits the view height
                            fitSize = this.minTextSize;
                            // Narrows between the minimum and tempMin, keeping in fitSize the
                            // largest probed size whose font height is below the view height.
                            while(tempMin - fitSize > 0.5F) {
                                float middle = (tempMin + fitSize) / 2.0F;
                                this.measurePaint.setTextSize(middle);
                                if(this.getFontHeight() >= viewHeight) {
                                    tempMin = middle;
                                } else {
                                    fitSize = middle;
                                }
                            }
                        } else {
                            fitSize = tempMin;
                        }
                    } else {
                        fitSize = tempMin;
                    }

                    this.setTextSize(TypedValue.COMPLEX_UNIT_PX, fitSize);
                }
            }

        }
    }

    /**
     * Full font height, from top to bottom of the font metrics, at measurePaint's current size.
     */
    private float getFontHeight() {
        Paint.FontMetrics fm = this.measurePaint.getFontMetrics();
        return fm.bottom - fm.top;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.autoFitText(this.getText().toString(), this.getMeasuredWidth());
    }

    /**
     * Fitting uses the current width, which is 0 before layout, so text set before the first
     * layout is fitted later by onMeasure.
     */
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        this.autoFitText(text.toString(), this.getWidth());
    }

    /**
     * Only a width change refits; a change in height alone does not.
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if(w != oldw) {
            this.autoFitText(this.getText().toString(), w);
        }

    }
}
