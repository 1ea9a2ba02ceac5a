/*
 * Draws a horizontal row of page dots with the current page filled, where the first pages can
 * instead be drawn with drawables from pageDrawables. Colours and radius come from style
 * attributes, with resource values as defaults, and can be changed later through the setters.
 * onMeasure sizes the view from pageCount and radius, and onDraw uses the same geometry to centre
 * the row inside the padding. setState supplies the page count, and SavedState carries currentPage
 * across instance-state save and restore.
 */
package smartisan.app;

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

import smartisan.widget.R;

public class IndicatorView extends View {
    /**
     * Entry i stands for page i and replaces its circle. Each entry needs both drawables, since
     * the one shown depends on whether i is the current page.
     */
    private ArrayList<PageDrawables> pageDrawables;
    /**
     * Set through setState. onDraw caps it at 25 and draws nothing unless it is above 1.
     */
    private int pageCount;
    /**
     * Zero-based. It is kept across recreation by SavedState and clamped into range by onDraw.
     */
    private int currentPage;
    private float radius;
    private final Paint pagePaint;
    private final Paint fillPaint;
    private final Paint backgroundPaint;

    public static class PageDrawables {
        public Drawable normalDrawable;
        public Drawable selectedDrawable;
    }

    static class SavedState extends View.BaseSavedState {
        /**
         * The framework uses CREATOR to rebuild a SavedState from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();
        int page;

        static class SavedStateCreator implements Parcelable.Creator<SavedState> {
            SavedStateCreator() {
            }

            @Override
            public SavedState createFromParcel(Parcel parcel) {
                return new SavedState(parcel);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        }

        public SavedState(Parcelable parcelable) {
            super(parcelable);
        }

        private SavedState(Parcel parcel) {
            super(parcel);
            // Fields must be read in the order writeToParcel wrote them: the super state first,
            // then the page.
            this.page = parcel.readInt();
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            super.writeToParcel(parcel, flags);
            parcel.writeInt(this.page);
        }
    }

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public IndicatorView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.pageCount = 0;
        this.currentPage = 0;
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, so the three paints draw smooth edges.
        this.pagePaint = new Paint(1);
        this.fillPaint = new Paint(1);
        this.backgroundPaint = new Paint(1);
        Resources resources = getResources();
        int color = resources.getColor(R.color.default_circle_indicator_page_color);
        int color2 = resources.getColor(R.color.default_circle_indicator_fill_color);
        float dimension = resources.getDimension(R.dimen.default_circle_indicator_radius);
        // Style attributes override the resource defaults read above. The TypedArray must be
        // recycled after the last read, which is done at the end.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.IndicatorView, defStyleAttr, 0);
        this.pagePaint.setStyle(Paint.Style.FILL);
        this.pagePaint.setColor(obtainStyledAttributes.getColor(R.styleable.IndicatorView_pageColor, color));
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setColor(obtainStyledAttributes.getColor(R.styleable.IndicatorView_fillColor, color2));
        // Colour 0 is fully transparent, so under the default blend mode the rectangle onDraw
        // paints with this paint leaves existing pixels unchanged.
        this.backgroundPaint.setColor(0);
        this.radius = obtainStyledAttributes.getDimension(R.styleable.IndicatorView_radius, dimension);
        obtainStyledAttributes.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Clamping writes back to the fields, so the limits persist. With pageCount 0, currentPage
        // ends at -1, but nothing is drawn because drawing needs more than one page.
        if (this.pageCount >= 0) {
            if (this.pageCount > 25) {
                this.pageCount = 25;
            }
            if (this.currentPage < 0) {
                this.currentPage = 0;
            }
            if (this.currentPage >= this.pageCount) {
                this.currentPage = this.pageCount - 1;
            }
            if (this.pageCount > 1) {
                int width = getWidth();
                int left = getPaddingLeft();
                int right = getPaddingRight();
                int top = getPaddingTop();
                canvas.drawRect(0.0f, 0.0f, (float) getWidth(), (float) getHeight(), this.backgroundPaint);
                // Dot centres are 4r apart, which leaves a gap of 2r between circles. Each dot is
                // centred vertically in a 4r band below the top padding.
                float spacing = this.radius * 4.0f;
                float centerY = ((float) top) + this.radius * 2.0f;
                float halfContentWidth = ((width - left) - right) / 2.0f;
                // startX is the centre of the first dot, chosen to centre the row in the padded
                // width. With width 200, no padding, r 5 and 3 pages: spacing is 20, the half
                // width is 100 and spacing/2*(2*3-1)/2 = 25, so startX = 0 + 5 + 75 = 80. The dots
                // then fall at 80, 100 and 120, centred on 100.
                float startX = ((float) left) + this.radius + (halfContentWidth - spacing / 2.0f * ((float) ((this.pageCount * 2) - 1)) / 2.0f);
                int size;
                // Pages that have custom drawables are drawn with them, the rest as circles
                if (this.pageDrawables != null) {
                    int offset = 0;
                    size = this.pageDrawables.size();
                    int index = 0;
                    while (index < size) {
                        PageDrawables drawables = this.pageDrawables.get(index);
                        // The entry at the current page shows its selected drawable, and every
                        // other entry shows its normal one.
                        Drawable drawable = this.currentPage == index ? drawables.selectedDrawable : drawables.normalDrawable;
                        int drawableWidth = drawable.getIntrinsicWidth();
                        int drawableHeight = drawable.getIntrinsicHeight();
                        // Each drawable is centred horizontally on startX plus the summed
                        // intrinsic widths of the earlier drawables, not on the 4r spacing, and
                        // centred vertically on centerY. The integer halving drops an odd pixel.
                        int drawLeft = (int) ((startX - ((float) (drawableWidth / 2))) + ((float) offset));
                        int drawTop = (int) (centerY - ((float) (drawableHeight / 2)));
                        offset += drawableWidth;
                        drawable.setBounds(drawLeft, drawTop, drawLeft + drawableWidth, drawTop + drawableHeight);
                        drawable.draw(canvas);
                        index++;
                    }
                } else {
                    size = 0;
                }
                // Circles start at the first page without a drawable, so pages covered by
                // pageDrawables get no circle. Circle positions still use the page index times
                // spacing.
                for (int page = size; page < this.pageCount; page++) {
                    canvas.drawCircle(((float) page) * spacing + startX, centerY, this.radius, this.pagePaint);
                }
                // The fill circle goes over the page-colour circle only when the current page has
                // no drawable, because otherwise its selected drawable already marks it.
                if (this.currentPage >= size) {
                    canvas.drawCircle(startX + (((float) this.currentPage) * spacing), centerY, this.radius, this.fillPaint);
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

    private int measureWidth(int i) {
        int mode = MeasureSpec.getMode(i);
        i = MeasureSpec.getSize(i);
        // Under EXACTLY the given size is used unchanged.
        if (mode != MeasureSpec.EXACTLY) {
            // The desired width covers n diameters plus n-1 gaps of 2r. With 3 pages and r 5 that
            // is 30 + 20 = 50, plus 1 gives 51, which matches the span onDraw uses. Adding 1
            // before truncating to int keeps a fractional radius from losing its last pixel.
            int desiredWidth = (int) (((((float) (getPaddingLeft() + getPaddingRight())) + (((float) (this.pageCount * 2)) * this.radius)) + (((float) ((this.pageCount - 1) * 2)) * this.radius)) + 1.0f);
            // AT_MOST caps the desired width at the parent's limit, and UNSPECIFIED takes it as it
            // is.
            if (mode == MeasureSpec.AT_MOST) {
                i = Math.min(desiredWidth, i);
            } else {
                i = desiredWidth;
            }
        }
        return i;
    }

    private int measureHeight(int i) {
        int mode = MeasureSpec.getMode(i);
        i = MeasureSpec.getSize(i);
        if (mode != MeasureSpec.EXACTLY) {
            // The height is 4r plus vertical padding plus 1, matching the 4r band in which onDraw
            // centres the dots.
            int desiredHeight = (int) ((((this.radius * 4.0f) + ((float) getPaddingTop())) + ((float) getPaddingBottom())) + 1.0f);
            if (mode == MeasureSpec.AT_MOST) {
                i = Math.min(desiredHeight, i);
            } else {
                i = desiredHeight;
            }
        }
        return i;
    }

    /**
     * Stores the count, formats indicator_content_des with the one-based current page and the
     * count for accessibility, then redraws.
     */
    public void setState(int pageCount) {
        this.pageCount = pageCount;
        setContentDescription(getContext().getResources().getString(R.string.indicator_content_des, new Object[]{Integer.valueOf(this.currentPage + 1), Integer.valueOf(this.pageCount)}));
        invalidate();
    }

    public void setPageColor(int color) {
        this.pagePaint.setColor(color);
        invalidate();
    }

    public void setFillColor(int color) {
        this.fillPaint.setColor(color);
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    public void onRestoreInstanceState(Parcelable parcelable) {
        // The cast expects the parcelable produced by onSaveInstanceState. The super state is
        // unwrapped first so View restores its own fields, and then the page is applied.
        SavedState savedState = (SavedState) parcelable;
        super.onRestoreInstanceState(savedState.getSuperState());
        this.currentPage = savedState.page;
        // Schedules a new measure and layout pass after the restore.
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable onSaveInstanceState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(onSaveInstanceState);
        savedState.page = this.currentPage;
        return savedState;
    }
}
