/*
 * Draws a row of page dots centred in the padded width, with the current page's dot painted over
 * in the fill color. setState sets the page count and accessibility description and asks for a
 * redraw. onDraw clamps the count and current page before drawing, and onMeasure sizes the view to
 * fit the dots. Colors and radius come from styled attributes with resource defaults, and only the
 * current page survives saving and restoring instance state.
 */
package smartisan.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class IndicatorView extends View {
    private final Paint backgroundPaint;
    /**
     * Zero-based index of the highlighted page; in this class it changes only on instance-state
     * restore and through the clamping in onDraw.
     */
    private int currentPage;
    private final Paint fillColorPaint;
    private ArrayList<smartisan.app.IndicatorView.PageDrawables> items;
    /**
     * Set by setState; onDraw caps it at 25 and writes the cap back into the field.
     */
    private int pageCount;
    private final Paint pageColorPaint;
    /**
     * Dot radius in pixels; it also sets the spacing, since dot centres are 4 × radius apart.
     */
    private float radius;

    /**
     * Carries currentPage on top of the base view state; the int is written after the superclass
     * data and read back in the same order.
     */
    static class SavedState extends View.BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();
        int currentPage;

        static class SavedStateCreator implements Parcelable.Creator<SavedState> {
            SavedStateCreator() {
            }

            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            this.currentPage = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.currentPage);
        }
    }

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.pageCount = 0;
        this.currentPage = 0;
        this.pageColorPaint = new Paint(1);
        this.fillColorPaint = new Paint(1);
        this.backgroundPaint = new Paint(1);
        Resources res = getResources();
        int defaultPageColor = res.getColor(R.color.default_circle_indicator_page_color);
        int defaultFillColor = res.getColor(R.color.default_circle_indicator_fill_color);
        float defaultRadius = res.getDimension(R.dimen.default_circle_indicator_radius);
        // Values from XML or defStyle override the resource defaults read above; the TypedArray is
        // recycled once all three values are read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IndicatorView, defStyle, 0);
        this.pageColorPaint.setStyle(Paint.Style.FILL);
        this.pageColorPaint.setColor(a.getColor(R.styleable.IndicatorView_pageColor, defaultPageColor));
        this.fillColorPaint.setStyle(Paint.Style.FILL);
        this.fillColorPaint.setColor(a.getColor(R.styleable.IndicatorView_fillColor, defaultFillColor));
        this.backgroundPaint.setColor(0);
        this.radius = a.getDimension(R.styleable.IndicatorView_radius, defaultRadius);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.pageCount >= 0) {
            // The cap and both clamps write back into the fields, so they persist after this draw.
            // Example: pageCount 3 with currentPage 5 leaves currentPage 2, while pageCount 0
            // leaves currentPage -1.
            if (this.pageCount > 25) {
                this.pageCount = 25;
            }
            if (this.currentPage < 0) {
                this.currentPage = 0;
            }
            if (this.currentPage >= this.pageCount) {
                this.currentPage = this.pageCount - 1;
            }
            // With zero or one page nothing at all is drawn.
            if (this.pageCount > 1) {
                int count;
                int i;
                int width = getWidth();
                int left = getPaddingLeft();
                int right = getPaddingRight();
                int top = getPaddingTop();
                float marginWidth = (float) ((width - left) - right);
                canvas.drawRect(0.0f, 0.0f, (float) getWidth(), (float) getHeight(), this.backgroundPaint);
                // Distance between adjacent dot centres, which leaves a gap of two radii between
                // neighbouring dots.
                float space = 4.0f * this.radius;
                float dataCurrent = 0.0f;
                // Dot centres sit 2 × radius below the top padding, the middle of the 4 × radius
                // height that measureHeight asks for.
                float dataTop = ((float) top) + (2.0f * this.radius);
                // Places the first centre so the row's midpoint works out to left + marginWidth /
                // 2. Example: width 200, no padding, radius 5 and 3 pages give space 20 and
                // dataLeft 5 + 100 - 25 = 80, so the centres fall at 80, 100 and 120.
                float dataLeft = ((float) left) + (this.radius + ((marginWidth / 2.0f) - ((space / 2.0f) * ((float) ((this.pageCount * 2) - 1)) / 2.0f)));
                int iconDrawN = 0;
                if (this.items != null) {
                    count = this.items.size();
                    for (i = 0; i < count; i++) {
                        smartisan.app.IndicatorView.PageDrawables item = this.items.get(i);
                        Drawable currentIcon = null;
                        if (this.currentPage == i) {
                            currentIcon = item.selectedDrawable;
                        } else {
                            currentIcon = item.normalDrawable;
                        }
                        int iconWidth = currentIcon.getIntrinsicWidth();
                        int iconHeight = currentIcon.getIntrinsicHeight();
                        int drawLeft = (int) (dataLeft - ((float) (iconWidth / 2)) + dataCurrent);
                        dataCurrent += (float) iconWidth;
                        int drawTop = (int) (dataTop - ((float) (iconHeight / 2)));
                        currentIcon.setBounds(drawLeft, drawTop, drawLeft + iconWidth, drawTop + iconHeight);
                        currentIcon.draw(canvas);
                    }
                    iconDrawN = count;
                }
                // Starts at iconDrawN, which stays 0 when items is null, so each page from there
                // on gets an unfilled dot in the page color.
                for (i = iconDrawN; i < this.pageCount; i++) {
                    canvas.drawCircle((((float) i) * space) + dataLeft, dataTop, this.radius, this.pageColorPaint);
                }
                // The current page's dot is drawn again in the fill color, at the same centre and
                // radius.
                if (this.currentPage >= iconDrawN) {
                    canvas.drawCircle((((float) this.currentPage) * space) + dataLeft, dataTop, this.radius, this.fillColorPaint);
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    private int measureWidth(int measureSpec) {
        // EXACTLY returns the given size, AT_MOST caps the natural width at it, and any other mode
        // returns the natural width.
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            return specSize;
        }
        // Natural width is the dot diameters plus their gaps, 2nr + 2(n-1)r, plus padding, plus 1
        // to offset truncation to int. Example: 3 pages, radius 5 and no padding give 30 + 20 + 1
        // = 51, covering the 50 px span onDraw uses.
        int result = (int) ((((((2 * this.pageCount) * this.radius) + ((float) getPaddingLeft())) + ((float) getPaddingRight())) + (((float) ((this.pageCount - 1) * 2)) * this.radius)) + 1.0f);
        if (specMode == MeasureSpec.AT_MOST) {
            return Math.min(result, specSize);
        }
        return result;
    }

    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            return specSize;
        }
        // Natural height is 4 × radius plus vertical padding plus 1, so the dot centre at 2 ×
        // radius sits midway down.
        int result = (int) ((((4.0f * this.radius) + ((float) getPaddingTop())) + ((float) getPaddingBottom())) + 1.0f);
        if (specMode == MeasureSpec.AT_MOST) {
            return Math.min(result, specSize);
        }
        return result;
    }

    public void setState(int count) {
        this.pageCount = count;
        // Formats the description as a 1-based position from currentPage + 1 and the new count,
        // before onDraw has clamped either value.
        setContentDescription(getContext().getResources().getString(R.string.indicator_content_des, new Object[]{Integer.valueOf(this.currentPage + 1), Integer.valueOf(this.pageCount)}));
        invalidate();
    }

    public void setPageColor(int pageColor) {
        this.pageColorPaint.setColor(pageColor);
        invalidate();
    }

    public void setFillColor(int fillColor) {
        this.fillColorPaint.setColor(fillColor);
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Expects the SavedState built by onSaveInstanceState; any other Parcelable fails the
        // cast.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        this.currentPage = savedState.currentPage;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.currentPage = this.currentPage;
        return savedState;
    }
}
