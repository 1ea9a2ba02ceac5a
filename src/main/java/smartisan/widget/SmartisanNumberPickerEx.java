/*
 * Draws a vertical wheel of nine integer slots centred on the current value, projected onto a half
 * cylinder so that rows flatten toward the top and bottom edges. Touch input either drags the
 * wheel directly through scrollBy or starts the fling or adjust Scroller, and computeScroll feeds
 * each Scroller's progress back into scrollBy frame by frame. scrollBy moves scrollOffset around
 * scrollBaseline. Each time the offset crosses a whole item, it shifts selectorIndices by one and
 * calls applyValue, so slot 4 always holds the selected value. Labels are cached per value in
 * displayedValuesCache and rebuilt by refreshSelector whenever the value, range, formatter or
 * labels change. The geometry fields keep their defaults until recomputeLayout runs from onMeasure
 * or onLayout, and a SoundPool shared by all instances plays a tick when onDraw sees the tracked
 * slot change.
 */
package smartisan.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.Formatter;
import java.util.Locale;

public class SmartisanNumberPickerEx extends LinearLayout {

    private final static int DEFAULT_NORMAL_COLOR = Color.parseColor("#4c000000");

    private final static int DEFAULT_HIGHLIGHT_COLOR = Color.parseColor("#e65079d9");

    private final static int DEFAULT_SELECTED_COLOR = Color.parseColor("#9a000000");

    /**
     * Static, so every instance shares it; recomputeLayout sets it from the height of whichever
     * picker was laid out most recently, and it feeds scrollBaseline.
     */
    private static int itemHeight = 0;

    private static final TwoDigitFormatter twoDigitFormatter = new TwoDigitFormatter();

    /**
     * Drawn to the right of the centre row only when it is non-empty.
     */
    private String highlightSuffix = null;

    private Context context;

    /**
     * Per-slot size used by the first pass of recomputeLayout and the raw-pixel size given to
     * textPaint in the constructor.
     */
    private int textSize = 17;

    /**
     * Added once to the total item length in the first pass of recomputeLayout.
     */
    private int selectorLength = 60;

    private int normalTextColor = DEFAULT_NORMAL_COLOR;

    private int selectedTextColor = DEFAULT_SELECTED_COLOR;

    private int highlightTextColor = DEFAULT_HIGHLIGHT_COLOR;

    /**
     * Maps a value to its label. Out-of-range values are left out when the empty item is enabled,
     * and onDraw shows "--" for them instead.
     */
    private final SparseArray<String> displayedValuesCache = new SparseArray<>();

    /**
     * Values of the nine visible slots from top to bottom; slot 4 is the centre. Outside the
     * empty-item case slot i holds value - 4 + i, wrapped or raw.
     */
    private final int[] selectorIndices = new int[9];

    /**
     * Vertical wheel offset in pixels; it equals scrollBaseline when the centre row is exactly
     * aligned, and scrollBy keeps it within one itemGap of the baseline.
     */
    private int scrollOffset;

    /**
     * Last Y read from the running Scroller. Zero means no frame has been read yet, and
     * computeScroll then starts from the Scroller's start Y.
     */
    private int lastScrollY;

    private boolean emptyItemEnabled = false;

    /**
     * Runs both flings and single tap steps; when it finishes, onScrollerFinished starts a settle.
     */
    private final Scroller flingScroller;

    /**
     * Runs the short settle animation started by settleToCenter; nothing is chained when it ends.
     */
    private final Scroller adjustScroller;

    private int scrollState = SCROLL_STATE_IDLE;

    /**
     * The size limits below are fixed at -1, which resolveMeasureSpec and resolveSize treat as no
     * limit.
     */
    private final int minWidth;

    private final int minHeight;

    private final int maxWidth;

    private final int maxHeight;

    private final boolean unlimitedWidth;

    private int minValue;

    private int maxValue;

    private int value;

    /**
     * Value whose label is painted in highlightTextColor; it has no effect on selection.
     */
    private int initialValue;

    /**
     * Used to measure text and draw the suffix; onDraw changes its size and colour each time it
     * draws the suffix.
     */
    private final Paint textPaint;

    /**
     * Width of the centre label used to place the suffix. It is only updated when the new width
     * differs by more than 10 px, so the suffix holds still across small width changes.
     */
    private int suffixWidth;

    private int viewWidth;

    /**
     * Distance past the baseline at which scrollBy moves to the next item; after a measured layout
     * it equals itemSpan.
     */
    private int itemGap;

    /**
     * Pixels that one item occupies in scroll coordinates; tap steps, settling and adjustToItem
     * all work in multiples of it.
     */
    private int itemSpan;

    /**
     * Offset at which the centre row is aligned; it stays Integer.MIN_VALUE until recomputeLayout
     * assigns it.
     */
    private int scrollBaseline = Integer.MIN_VALUE;

    private final int minFlingVelocity;

    /**
     * One eighth of the system maximum, so fling speed is capped well below the platform default.
     */
    private final int maxFlingVelocity;

    private int selectionBottom;

    private int touchAreaTop;

    private int touchAreaBottom;

    private float downY;

    private float lastY;

    private long downTime;

    private int touchSlop;

    /**
     * When true, move events are ignored; every down resets it.
     */
    private boolean touchConsumed;

    /**
     * Set when a down lands inside the touch area while no Scroller is running; the tap that
     * follows then does not step the wheel.
     */
    private boolean ignoreNextTap;

    private int normalLineGap;

    private int largeLineGap;

    private int smallLineGap;

    private int suffixFontSize;

    private int suffixMargin;

    /**
     * 17 scaled by the system display density, so a density of 3 gives 51 px.
     */
    private int textSizePx;

    /**
     * Row paints; initPaints reapplies their colour, size and style at the start of every onDraw.
     */
    private Paint normalPaint;

    private Paint selectedPaint;

    private Paint linePaint;

    private boolean soundEnabled = true;

    /**
     * Last value that triggered a tick; -1 means none has been recorded yet.
     */
    private int lastSoundValue = -1;

    private float textPadding;

    /**
     * Top and bottom of the centre highlight band: one row pitch (lineSpacingMultiplier *
     * rowHeight) tall, centred vertically.
     */
    private int highlightTop;

    private int highlightBottom;

    /**
     * Each row occupies this many rowHeights of arc length; setLineSpacemMultiplier replaces
     * values below 1 with 2.
     */
    private float lineSpacingMultiplier = 2;

    private int measuredHeight;

    private String[] displayedValues;

    /**
     * Length of the half circle whose diameter is the view height, i.e. measuredHeight * PI / 2;
     * onDraw maps 0..arcLength to angles 0..PI.
     */
    private int arcLength;

    private int visibleItemCount = 9;

    private int arcRadius;

    private float textScaleX = 1.05f;

    /**
     * Chosen so that the eight pitches between the nine slots span arcLength exactly.
     */
    private int rowHeight;

    /**
     * Longest label by character count; the suffix is placed from its measured width.
     */
    private String longestValue;

    private Drawable lensDrawable;

    /**
     * Scratch rectangle reused by every text measurement in onDraw and centerTextX.
     */
    private Rect textBounds = new Rect();

    private OnValueChangeListener valueChangeListener;

    private OnScrollStateChangedListener scrollStateListener;

    private boolean wrapSelectorWheel;

    /**
     * Shared by all instances: created on the first attach while it is null, and released and
     * nulled when any picker detaches.
     */
    private static SoundPool soundPool;

    private static int soundId;

    /**
     * Set true on every constructor path; when false, measuring, layout, drawing and touch fall
     * back to LinearLayout.
     */
    private final boolean customLayoutEnabled;

    /**
     * When null, labels come from formatNumber.
     */
    private ValueFormatter formatter;

    /**
     * Called from notifyValueChanged only for changes made by scrolling; setValue passes
     * notifyChange false and so does not reach it.
     */
    public interface OnValueChangeListener {

        void onValueChanged(SmartisanNumberPickerEx numberPicker, int oldVal, int newVal);
    }

    /**
     * Called from setScrollState only when the state actually changes.
     */
    public interface OnScrollStateChangedListener {

        void onScrollStateChanged(SmartisanNumberPickerEx numberPicker, int scrollState);

    }

    /**
     * The picker is not scrolling.
     */
    private static final int SCROLL_STATE_IDLE = 0;
    /**
     * The picker is scrolled by touch.
     */
    private static final int SCROLL_STATE_TOUCH_SCROLL = 1;
    /**
     * The picker is flinging.
     */
    private static final int SCROLL_STATE_FLING = 2;

    public interface ValueFormatter {

        String format(int value);
    }

    /**
     * Pads values to two digits with "%02d", so 7 becomes "07" and 123 stays "123". getZeroDigit
     * returns '0' for every locale, so the locale check in format never rebuilds, and the
     * Formatter built in the constructor with the then-default locale stays in use.
     */
    private static class TwoDigitFormatter implements ValueFormatter {
        final StringBuilder builder = new StringBuilder();

        char zeroDigit;

        Formatter formatterInstance;

        final Object[] formatArgs = new Object[1];

        TwoDigitFormatter() {
            final Locale currentLocale = Locale.getDefault();
            updateLocale(currentLocale);
        }

        private void updateLocale(Locale locale) {
            formatterInstance = createFormatter(locale);
            zeroDigit = getZeroDigit(locale);
        }

        public String format(int value) {
            final Locale currentLocale = Locale.getDefault();
            if (zeroDigit != getZeroDigit(currentLocale)) {
                updateLocale(currentLocale);
            }
            formatArgs[0] = value;
            // The Formatter appends into builder, so builder is cleared first to make toString
            // return only this call's output.
            builder.delete(0, builder.length());
            formatterInstance.format("%02d", formatArgs);
            return formatterInstance.toString();
        }

        private Formatter createFormatter(Locale locale) {
            return new Formatter(builder, locale);
        }

        private static char getZeroDigit(Locale locale) {
            return '0';
        }
    }

    /**
     * Returns the single instance held by the class, shared by every caller.
     */
    public static final ValueFormatter getTwoDigitFormatter() {
        return twoDigitFormatter;
    }

    /**
     * Checked when the tick runnable runs, not when it is posted.
     */
    public void setSoundEnable(boolean b) {
        soundEnabled = b;
    }

    /**
     * attrs and defStyle are only forwarded to LinearLayout. The min and max sizes are -1, so the
     * size checks pass and unlimitedWidth is true. Scroll tuning, dimensions and paints are set up
     * here, but geometry waits for recomputeLayout.
     */
    public SmartisanNumberPickerEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        customLayoutEnabled = true;

        int defIntMinValue = -1;
        int defIntMaxValue = -1;
        minHeight = defIntMinValue;
        maxHeight = defIntMaxValue;
        if (minHeight != -1 && maxHeight != -1 && minHeight > maxHeight) {
            throw new IllegalArgumentException("minHeight > maxHeight");
        }

        minWidth = defIntMinValue;
        maxWidth = defIntMaxValue;
        if (minWidth != -1 && maxWidth != -1 && minWidth > maxWidth) {
            throw new IllegalArgumentException("minWidth > maxWidth");
        }

        unlimitedWidth = maxWidth == -1;

        // A ViewGroup skips onDraw unless willNotDraw is cleared, so the wheel is drawn only
        // because of this call.
        setWillNotDraw(!customLayoutEnabled);

        ViewConfiguration configuration = ViewConfiguration.get(context
                .getApplicationContext());
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity() / 8;

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        paint.setColor(normalTextColor);
        textPaint = paint;

        flingScroller = new Scroller(getContext(), null, true);
        // Higher friction gives shorter flings; displays with a density of exactly 2.5 get almost
        // twice the friction of all others.
        if (getContext().getResources().getDisplayMetrics().density == 2.5f) {
            flingScroller.setFriction(0.0028f);
        } else {
            flingScroller.setFriction(0.0015f);
        }

        // Decelerate interpolator for the settle animation, so it slows into the aligned position.
        adjustScroller = new Scroller(getContext(), new DecelerateInterpolator(
                2.5f));
        adjustScroller.setFriction(0.0005f);

        smallLineGap = context.getResources().getDimensionPixelSize(
                R.dimen.number_picker_small_line_gap);
        normalLineGap = context.getResources().getDimensionPixelSize(
                R.dimen.number_picker_normal_line_gap);

        largeLineGap = context.getResources().getDimensionPixelSize(
                R.dimen.number_picker_large_line_gap);

        suffixFontSize = context
                .getResources()
                .getDimensionPixelSize(
                        R.dimen.smartisan_numberpicker_hightlight_suffix_font_size);

        suffixMargin = context
                .getResources()
                .getDimensionPixelSize(
                        R.dimen.smartisan_numberpicker_hightlight_suffix_margin);
        highlightTextColor = context.getResources().getColor(
                R.color.calander_date_pick_select_day_color_2);

        // Uses the system density rather than the context's, matching setTextSize.
        textSizePx = (int) (Resources.getSystem().getDisplayMetrics().density * 17);
        normalPaint = new Paint();
        selectedPaint = new Paint();
        linePaint = new Paint();

        initPaints();
    }

    /**
     * Constructor of {@link SmartisanNumberPickerEx}.
     * 
     * @param context The context of this picker.
     * @param attrs The AttributeSet defined in xml.
     */
    public SmartisanNumberPickerEx(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor of {@link SmartisanNumberPickerEx}.
     * 
     * @param context The context of this picker.
     */
    public SmartisanNumberPickerEx(Context context) {
        this(context, null);
    }

    /**
     * Because onDraw calls this each frame, setTextColors, setTextSize and setTextScaleX take
     * effect at the next draw without reapplying paints themselves.
     */
    private void initPaints() {
        normalPaint.setColor(normalTextColor);
        normalPaint.setAntiAlias(true);
        normalPaint.setTypeface(Typeface.MONOSPACE);
        normalPaint.setTextSize(textSizePx);

        selectedPaint.setColor(selectedTextColor);
        selectedPaint.setAntiAlias(true);
        // centerTextX multiplies measured widths by the same textScaleX so horizontal centring
        // accounts for this stretch.
        selectedPaint.setTextScaleX(textScaleX);
        selectedPaint.setTypeface(Typeface.MONOSPACE);
        selectedPaint.setFakeBoldText(true);
        selectedPaint.setTextSize(textSizePx);

        linePaint.setColor(normalTextColor);
        linePaint.setAntiAlias(true);
    }

    /**
     * Geometry is rebuilt only when the bounds changed; it already ran during onMeasure.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        if (!customLayoutEnabled) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }
        if (changed) {
            recomputeLayout();
            setupFadingEdge();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!customLayoutEnabled) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // Caps the incoming specs by the max sizes, then raises the result to the min sizes; with
        // every limit at -1 both steps pass the parent's values through.
        super.onMeasure(resolveMeasureSpec(widthMeasureSpec, maxWidth),
                resolveMeasureSpec(heightMeasureSpec, maxHeight));

        final int widthSize = resolveSize(minWidth, getMeasuredWidth(),
                widthMeasureSpec);
        final int heightSize = resolveSize(minHeight, getMeasuredHeight(),
                heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);

        // Besides computing geometry, this resets scrollOffset to scrollBaseline and rebuilds the
        // indices, so a measure during a scroll snaps the wheel back onto the centre item.
        recomputeLayout();
    }

    /**
     * Stops the scroller at once and applies the rest of its travel in one scrollBy, corrected to
     * the nearest item boundary and capped at nine spans. With itemSpan 100, baseline 56, offset
     * 56 and 70 px left, (56+70)%100 is 26, the correction is +30 and the jump is 100. Java %
     * keeps the dividend's sign, hence the two-sided correction. It returns false, without
     * scrolling, when the correction is zero, so scrollOneStep then tries the other Scroller.
     */
    private boolean adjustToItem(Scroller scroller) {
        scroller.forceFinished(true);
        int offsetY = scroller.getFinalY() - scroller.getCurrY();
        int itemNumY = (scrollOffset + offsetY) % itemSpan;

        int itemValue = scrollBaseline - itemNumY;
        if (itemValue != 0) { // 离baseline的距离
            if (Math.abs(itemValue) > itemSpan / 2) { // 大于半个格子，就反向偏移
                if (itemValue > 0) {
                    itemValue = itemValue - itemSpan;
                } else {
                    itemValue += itemSpan;
                }
            }

            int finalOffsetY = offsetY + itemValue;
            int limitY = 9 * itemSpan;
            if (Math.abs(finalOffsetY) > limitY) {
                if (finalOffsetY > 0) {
                    finalOffsetY = limitY;
                } else {
                    finalOffsetY = -limitY;
                }
            }
            scrollBy(0, finalOffsetY);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Claims every down so the gesture goes to onTouchEvent, and stops the parent from
     * intercepting it. A down during a fling stops both Scrollers and goes idle; a down during a
     * settle stops them but leaves the state unchanged.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!customLayoutEnabled || !isEnabled()) {
            return false;
        }
        final int action = event.getActionMasked();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            downY = lastY = event.getY();
            downTime = event.getEventTime();
            touchConsumed = false;
            ignoreNextTap = false;
            getParent().requestDisallowInterceptTouchEvent(true);
            if (!flingScroller.isFinished()) {
                flingScroller.forceFinished(true);
                adjustScroller.forceFinished(true);
                setScrollState(SCROLL_STATE_IDLE);
            } else if (!adjustScroller.isFinished()) {
                flingScroller.forceFinished(true);
                adjustScroller.forceFinished(true);
            } else if (downY >= touchAreaTop && downY <= touchAreaBottom) {
                ignoreNextTap = true;
            }
            return true;
        default:
            return false;
        }
    }

    /**
     * Velocity is tracked across the whole gesture. Moves beyond touchSlop switch to touch
     * scrolling, and later moves scroll by their delta. On up, a fast release flings, a short
     * quick tap steps one item toward the tapped row, and any other release settles onto the
     * nearest item.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !customLayoutEnabled) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        final int action = event.getActionMasked();
        switch (action) {
        case MotionEvent.ACTION_UP:
            // UP事件结束，计算偏移距离
            VelocityTracker velocityTracker = this.velocityTracker;
            // Velocity in pixels per second, capped at maxFlingVelocity.
            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity); // 计算手势速度
            int velocity = (int) velocityTracker.getYVelocity();

            if (Math.abs(velocity) > this.minFlingVelocity) {
                startFling(velocity);
                setScrollState(SCROLL_STATE_FLING);
            } else {
                int page = (int) event.getY();
                int speed = (int) Math.abs(page - downY);
                long eventTime = event.getEventTime() - downTime;
                if (speed <= touchSlop
                        && eventTime < ViewConfiguration.getTapTimeout()) {
                    if (ignoreNextTap) {
                        ignoreNextTap = false;
                    } else {
                        // Converts the tap Y into a row relative to the centre slot: with itemSpan
                        // 100, a tap at y=650 gives 6-4=2 and steps forward, y=420 gives 0 and
                        // does nothing, and y=150 gives -3 and steps back.
                        int initialPage = (page / itemSpan - 4);
                        if (initialPage > 0) {
                            scrollOneStep(true);
                        } else if (initialPage < 0) {
                            scrollOneStep(false);
                        }
                    }
                } else {
                    settleToCenter();
                }
                // Set idle even though a settle or step animation may still be running on
                // adjustScroller or flingScroller.
                setScrollState(SCROLL_STATE_IDLE);
            }
            // A new tracker is obtained on the next event, so one is never reused across gestures.
            this.velocityTracker.recycle();
            this.velocityTracker = null;
            break;
        case MotionEvent.ACTION_MOVE:
            if (touchConsumed) {
                break;
            }
            float y = event.getY();
            // The move that first crosses the slop only changes state and records lastY, so the
            // slop distance itself never scrolls the wheel.
            if (scrollState != SCROLL_STATE_TOUCH_SCROLL) {
                if ((int) Math.abs(y - downY) > touchSlop) {
                    setScrollState(SCROLL_STATE_TOUCH_SCROLL);
                }
            } else {
                int offset = (int) (y - lastY);
                scrollBy(0, offset);
                invalidate();
            }
            lastY = y;
            break;
        }
        return true;
    }

    /**
     * Drives whichever Scroller is running, the fling one first, and turns its absolute Y into a
     * delta for scrollBy. It keeps invalidating until the Scroller finishes, then calls
     * onScrollerFinished.
     */
    @Override
    public void computeScroll() {
        Scroller scroller = flingScroller;
        if (scroller.isFinished()) {
            scroller = adjustScroller;
            if (scroller.isFinished()) {
                return;
            }
        }
        scroller.computeScrollOffset();
        int currentY = scroller.getCurrY();
        // The zero sentinel set by startFling, scrollOneStep and settleToCenter makes the first
        // frame measure from the start Y, which for upward flings is Integer.MAX_VALUE.
        if (lastScrollY == 0) {
            lastScrollY = scroller.getStartY();
        }
        int depltaY = (currentY - lastScrollY);
        scrollBy(0, depltaY);
        lastScrollY = currentY;
        if (scroller.isFinished()) {
            onScrollerFinished(scroller);
        } else {
            invalidate();
        }
    }

    /**
     * Overrides View.scrollBy to move only the wheel offset, not the view's scroll position.
     * Positive y moves the content down so smaller values reach the centre. With itemGap =
     * itemSpan = 100, baseline 56 and y = 130, the offset goes to 186, one backward shift brings
     * it to 86, and the value drops by one.
     */
    @Override
    public void scrollBy(int x, int y) {
        final int[] selectorIndices = this.selectorIndices;
        // Without wrapping, motion past the first or last item is refused and the offset is pinned
        // to the baseline; the upper end is getItemCount, which includes the empty item when it is
        // enabled.
        if (!wrapSelectorWheel && y > 0
                && selectorIndices[4] <= minValue) {
            scrollOffset = scrollBaseline;
            return;
        }
        if (!wrapSelectorWheel && y < 0
                && selectorIndices[4] >= getItemCount()) {
            scrollOffset = scrollBaseline;
            return;
        }
        scrollOffset += y;
        while (scrollOffset - scrollBaseline >= itemGap) {
            scrollOffset -= itemSpan;
            shiftIndicesBackward(selectorIndices);
            applyValue(selectorIndices[4], true);
            // Re-checked inside the loop so a long jump stops exactly at the end of the range
            // instead of shifting past it.
            if (!wrapSelectorWheel && selectorIndices[4] <= minValue) {
                scrollOffset = scrollBaseline;
            }
        }
        while (scrollOffset - scrollBaseline <= -itemGap) {
            scrollOffset += itemSpan;
            shiftIndicesForward(selectorIndices);
            applyValue(selectorIndices[4], true);
            if (!wrapSelectorWheel && selectorIndices[4] >= getItemCount()) {
                scrollOffset = scrollBaseline;
            }
        }
    }

    public void setOnValueChangedListener(OnValueChangeListener onValueChangedListener) {
        valueChangeListener = onValueChangedListener;
    }

    public void setOnScrollListener(OnScrollStateChangedListener onScrollListener) {
        scrollStateListener = onScrollListener;
    }

    /**
     * Only a different instance triggers a rebuild of the label cache.
     */
    public void setFormatter(ValueFormatter formatter) {
        if (formatter == this.formatter) {
            return;
        }
        this.formatter = formatter;
        refreshSelector();
    }

    /**
     * Clamps or wraps through applyValue, but does not notify the value listener.
     */
    public void setValue(int value) {
        applyValue(value, false);
    }

    public void setInitialValue(int initialValue) {
        this.initialValue = initialValue;
    }

    public void setHightlightSuffix(String text) {
        highlightSuffix = text;
    }
    
    private void computeMaxWidth() {
        if (!unlimitedWidth) {
            return;
        }
        String[] displayedValues = this.displayedValues;
        int maxLength = 0;
        if (displayedValues == null) {
            float maxTextWidth = 0;
            for (int i = 0; i <= 9; i++) {
                final float textWidth = textPaint.measureText(formatNumber(i));
                if (textWidth > maxTextWidth) {
                    maxTextWidth = textWidth;
                }
            }
            int number = maxValue;
            int digitCount = 0;
            while (number > 0) {
                digitCount++;
                number /= 10;
            }
        } else {
            final int valueCount = displayedValues.length;
            for (int i = 0; i < valueCount; i++) {
                final float textWidth = textPaint
                        .measureText(displayedValues[i]);
                if (textWidth > maxLength) {
                    maxLength = (int) textWidth;
                }
            }
        }
    }

    public boolean getWrapSelectorWheel() {
        return wrapSelectorWheel;
    }

    /**
     * Wrapping can be enabled only when getItemCount() - minValue is at least nine, so every slot
     * can hold a distinct value; disabling is always allowed. With min 0 and max 8 the difference
     * is 8, so wrapping stays off.
     */
    public void setWrapSelectorWheel(boolean wrapSelectorWheel) {
        final boolean wrappingAllowed = (getItemCount() - minValue) >= selectorIndices.length;
        if ((!wrapSelectorWheel || wrappingAllowed)
                && wrapSelectorWheel != this.wrapSelectorWheel) {
            this.wrapSelectorWheel = wrapSelectorWheel;
        }
    }

    /**
     * Fading edges are turned on in setupFadingEdge, but these zero strengths keep them from being
     * drawn.
     */
    @Override
    protected float getTopFadingEdgeStrength() {
        return 0.0f;
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        return 0.0f;
    }

    public int getValue() {
        return value;
    }

    public int getMinValue() {
        return minValue;
    }

    /**
     * Rejects negative values and raises the current value to the new minimum. The wrap test uses
     * '>' rather than the '>=' in setWrapSelectorWheel, so min 0 with max 9 turns wrapping off.
     */
    public void setMinValue(int minValue) {
        if (this.minValue == minValue) {
            return;
        }
        if (minValue < 0) {
            throw new IllegalArgumentException("minValue must be >= 0");
        }
        this.minValue = minValue;
        if (this.minValue > value) {
            value = this.minValue;
        }

        boolean wrapSelectorWheel = getItemCount() - this.minValue > selectorIndices.length;
        setWrapSelectorWheel(wrapSelectorWheel);
        refreshSelector();
        computeMaxWidth();
        invalidate();
    }

    public int getMaxValue() {
        return maxValue;
    }

    /**
     * Sets the maximum value.
     *
     * @param maxValue the maximum value
     * @param emptyItem whether values outside the range are shown as an empty item ("--")
     */
    public void applyMaxValue(int maxValue, boolean emptyItem) {
        // A call with the current maxValue returns here, so emptyItemEnabled is not updated in
        // that case.
        if (this.maxValue == maxValue) {
            return;
        }
        if (maxValue < 0) {
            throw new IllegalArgumentException("maxValue must be >= 0");
        }
        this.maxValue = maxValue;
        if (this.maxValue < value) {
            value = this.maxValue;
        }
        // When set, values outside the range map to a "--" slot and getItemCount counts one extra
        // item.
        this.emptyItemEnabled = emptyItem;

        boolean wrapSelectorWheel = getItemCount() - minValue > selectorIndices.length;
        setWrapSelectorWheel(wrapSelectorWheel);
        refreshSelector();
        computeMaxWidth();
        invalidate();
    }

    public void setMaxValue(int maxValue) {
        applyMaxValue(maxValue, false);
    }

    private boolean isEmptyItemEnabled() {
        return emptyItemEnabled;
    }

    /**
     * Stores sizes for recomputeLayout's first pass; no relayout is requested here.
     */
    public void setItemSizes(int drawSize, int spaceSize) {
        if (drawSize < 0 || spaceSize < 0) {
            throw new IllegalArgumentException("the text size mus be >= 0 ");
        }
        textSize = drawSize;
        selectorLength = spaceSize;
    }

    /**
     * Applied by initPaints at the next onDraw; no redraw is requested here.
     */
    public void setTextColors(int normalColor, int selectedColor) {
        this.normalTextColor = normalColor;
        this.selectedTextColor = selectedColor;
    }

    /**
     * Scales by the system density, so size 20 at density 3 gives 60 px.
     */
    public void setTextSize(int size) {
        textSizePx = (int) (Resources.getSystem().getDisplayMetrics().density * size);
    }

    /**
     * Takes an int, so only whole-number stretch factors such as 1 or 2 can be set here.
     */
    public void setTextScaleX(int size) {
        textScaleX = size;
    }

    public void setLineSpacemMultiplier(float multiplier) {
        // Layout is rebuilt at once because rowHeight, the highlight band and itemSpan all depend
        // on the multiplier.
        lineSpacingMultiplier = multiplier < 1 ? 2 : multiplier;
        recomputeLayout();
    }

    public String[] getDisplayedValues() {
        return displayedValues;
    }

    /**
     * Labels are indexed by value - minValue, so the array needs at least maxValue - minValue + 1
     * entries for every in-range value to be cached. longestValue is compared against its previous
     * content rather than reset first.
     */
    public void setDisplayedValues(String[] displayedValues) {
        if (this.displayedValues == displayedValues) {
            return;
        }
        this.displayedValues = displayedValues;
        refreshSelector();
        if (this.displayedValues == null) {
            longestValue = null;
            return;
        }
        for (String value : displayedValues) {
            if (longestValue != null) {
                longestValue = value.length() > longestValue.length() ? value: longestValue;
            } else {
                longestValue = value;
            }
        }
    }

    /**
     * Maps each slot to an angle on a half circle: slot i sits at arc position i * pitch + offset,
     * with angle PI * position / arcLength, and slots at or beyond 0 or PI are skipped. The row is
     * moved to the circle's height and squashed vertically by sin(angle). Rows crossing a band
     * edge are drawn twice, clipped, with the normal paint outside the band and the selected paint
     * inside. The suffix is drawn next to the centre slot, and a tick is scheduled when the
     * tracked slot changes.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (!customLayoutEnabled) {
            super.onDraw(canvas);
            return;
        }
        final int[] selectorIndices = this.selectorIndices;
        initPaints();

        // scrollBy keeps the offset within one pitch of the baseline, so this remainder is the
        // sub-item motion that slides every row.
        int offset = (int) ((scrollOffset - scrollBaseline) % (lineSpacingMultiplier * rowHeight));

        if (lensDrawable != null) {
            canvas.save();
            canvas.translate(0, highlightTop);
            lensDrawable.setBounds(0, 0, viewWidth, highlightBottom
                    - highlightTop);
            lensDrawable.draw(canvas);
            canvas.restore();
        } else {
            canvas.drawLine(getPaddingLeft(), highlightTop, viewWidth,
                    highlightTop, linePaint);
            canvas.drawLine(getPaddingLeft(), highlightBottom, viewWidth,
                    highlightBottom, linePaint);
        }
        for (int i = 0; i < visibleItemCount; i++) {
            int current = selectorIndices[i];
            String text;
            if (isOutOfRange(current)) {
                text = "--";
            } else {
                text = displayedValuesCache.get(current);
            }

            if (current == initialValue) {
                normalPaint.setColor(highlightTextColor);
                selectedPaint.setColor(highlightTextColor);
            } else {
                normalPaint.setColor(normalTextColor);
                selectedPaint.setColor(selectedTextColor);
            }

            canvas.save();
            // With height 800 and multiplier 2: arcLength 1256 and rowHeight 78. At rest slot 4
            // lies at 624, an angle of about 0.497*PI, giving transY of about 356 inside the band
            // from 322 to 478, so it is drawn entirely with the selected paint. Slot 0 lies at
            // angle 0 and is skipped.
            float currentTextY = (i * (lineSpacingMultiplier * rowHeight) + offset);
            double radian = Math.PI * currentTextY / arcLength;

            if (radian >= Math.PI || radian <= 0) {
                canvas.restore();
            } else {
                // Height on the circle from the top (r - r*cos) minus half of the squashed row, so
                // the row is centred on its point on the arc.
                int transY = (int) (arcRadius - arcRadius * Math.cos(radian) - rowHeight
                        * Math.sin(radian) / 2);
                canvas.translate(0, transY);
                canvas.scale(1.0f, (float) Math.sin(radian));

                if (transY <= highlightTop
                        && transY + rowHeight >= highlightTop) {
                    canvas.save();
                    canvas.clipRect(0, 0, viewWidth, highlightTop - transY);
                    canvas.drawText(text, centerTextX(text, normalPaint, textBounds),
                            rowHeight, normalPaint);
                    canvas.restore();
                    canvas.save();
                    canvas.clipRect(0, highlightTop - transY, viewWidth,
                            (int) (lineSpacingMultiplier * rowHeight));
                    canvas.drawText(text,  centerTextX(text, selectedPaint, textBounds),
                            rowHeight, selectedPaint);
                    canvas.restore();

                } else if (transY <= highlightBottom
                        && transY + rowHeight >= highlightBottom) {
                    canvas.save();
                    canvas.clipRect(0, 0, viewWidth, highlightBottom - transY);
                    canvas.drawText(text,  centerTextX(text, selectedPaint, textBounds),
                            rowHeight, selectedPaint);
                    canvas.restore();
                    canvas.save();
                    canvas.clipRect(0, highlightBottom - transY, viewWidth,
                            (int) (lineSpacingMultiplier * rowHeight));
                    canvas.drawText(text,  centerTextX(text, normalPaint, textBounds),
                            rowHeight, normalPaint);
                    canvas.restore();

                } else if (transY >= highlightTop
                        && transY + rowHeight <= highlightBottom) {
                    canvas.clipRect(0, 0, viewWidth,
                            (int) (lineSpacingMultiplier * rowHeight));
                    canvas.drawText(text,centerTextX(text, selectedPaint, textBounds),
                            rowHeight, selectedPaint);
                } else {
                    canvas.clipRect(0, 0, viewWidth,
                            (int) (lineSpacingMultiplier * rowHeight));
                    canvas.drawText(text, centerTextX(text, normalPaint, textBounds),
                            rowHeight, normalPaint);
                }
                canvas.restore();
            }

            // Only the centre slot gets the suffix. Without a custom formatter, its position comes
            // from the widest possible label (longestValue, or maxValue formatted), so the suffix
            // does not move as the digits change.
            if (i == visibleItemCount / 2) {
                if (!TextUtils.isEmpty(highlightSuffix)) {
                    String measureText = text;
                    if (formatter == null) {
                        if (displayedValues != null) {
                            if (longestValue != null) {
                                measureText = longestValue;
                            }
                        } else {
                            measureText = formatNumber(maxValue);
                        }
                    }

                    textPaint.setTextSize(suffixFontSize);
                    textPaint.setColor(selectedTextColor);
                    textPaint.setFakeBoldText(true);

                    textPaint.getTextBounds(measureText, 0, measureText.length(), textBounds);
                    int textW = (int) (textBounds.width() * textScaleX);

                    if (Math.abs(textW - suffixWidth) > 10) {
                        suffixWidth = textW;
                    }
                    int suffixCentre = getPaddingLeft() + suffixWidth / 2
                            + viewWidth / 2;


                    Paint.FontMetricsInt fontMetricsInt = textPaint
                            .getFontMetricsInt();
                    int halfOfBottomAndTop = (highlightBottom - highlightTop)
                            / 2 + highlightTop;

                    // Centres the suffix text vertically in the highlight band from the font's top
                    // and bottom metrics.
                    float baseline = halfOfBottomAndTop
                            + (fontMetricsInt.bottom - fontMetricsInt.top) / 2
                            - fontMetricsInt.bottom;
                    canvas.drawText(highlightSuffix, suffixCentre + textPadding
                            + suffixMargin, baseline, textPaint);
                }
            }
        }

        // Compares slot 2, not the centre slot. The tick is posted after 10 ms while more than 50
        // px of fling remain, and after 30 ms once the fling's current Y has reached its final Y.
        if (isCenterChanged(selectorIndices[2])
                && Math.abs(flingScroller.getFinalY() - flingScroller.getCurrY()) > 50) {
            lastSoundValue = selectorIndices[2];
            postDelayed(playSoundRunnable, 10);
        } else if(isCenterChanged(selectorIndices[2]) 
                && flingScroller.getFinalY() <= flingScroller.getCurrY()){
            lastSoundValue = selectorIndices[2];
            postDelayed(playSoundRunnable, 30);
        }
    }
    
    /**
     * Returns the left x that centres the stretched text between the left padding and viewWidth,
     * which already excludes the right padding. With viewWidth 300, padding 20, a 40 px text and a
     * 1.05 stretch: (300-20-42)/2+20 = 139.
     */
    private int centerTextX( String text, Paint paint, final Rect bounds) {
        paint.getTextBounds(text, 0, text.length(), bounds);
        int textW = (int) (bounds.width() * textScaleX);
        return (viewWidth - getPaddingLeft() - textW)/2 + getPaddingLeft();
    }
    
    /**
     * Plays the loaded sound at low equal volume on both channels, once, at normal rate, and only
     * if the shared pool still exists and sound is enabled.
     */
    private Runnable playSoundRunnable = new Runnable() {
        @Override
        public void run() {
            if (soundPool != null && soundEnabled) {
                soundPool.play(soundId, 0.0945f, 0.0945f, 0, 0, 1f);
            }
        }
    };

    /**
     * The first call only records the value and reports no change.
     */
    private boolean isCenterChanged(int value) {
        if (lastSoundValue == -1) {
            lastSoundValue = value;
        }
        if (lastSoundValue != value) {
            return true;
        }
        return false;
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(SmartisanNumberPickerEx.class.getName());
        event.setScrollable(true);
        // Reports a scroll position proportional to the value so accessibility services see the
        // wheel move.
        event.setScrollY((minValue + value) * itemSpan);
    }

    /**
     * Caps a spec at maxSize: AT_MOST 500 with maxSize 300 becomes EXACTLY 300, and UNSPECIFIED
     * becomes EXACTLY maxSize.
     */
    private int resolveMeasureSpec(int measureSpec, int maxSize) {
        if (maxSize == -1) {
            return measureSpec;
        }
        final int size = MeasureSpec.getSize(measureSpec);
        final int mode = MeasureSpec.getMode(measureSpec);
        switch (mode) {
        case MeasureSpec.EXACTLY:
            return measureSpec;
        case MeasureSpec.AT_MOST:
            return MeasureSpec.makeMeasureSpec(
                    Math.min(size, maxSize), MeasureSpec.EXACTLY);
        case MeasureSpec.UNSPECIFIED:
            return MeasureSpec.makeMeasureSpec(maxSize,
                    MeasureSpec.EXACTLY);
        default:
            throw new IllegalArgumentException("Unknown measure mode: " + mode);
        }
    }

    private int resolveSize(int minSize, int computedSize, int measureSpec) {
        if (minSize == -1) {
            return computedSize;
        }
        return resolveSizeAndState(Math.max(minSize, computedSize),
                measureSpec, 0);
    }

    /**
     * Rebuilds the nine slots around the current value and refills the cache from scratch.
     * Normally slot i gets value - 4 + i, wrapped when wrapping is on. Otherwise it stays raw and
     * may fall outside the range, where it is cached as "" or, with the empty item, left uncached.
     */
    private void refreshSelector() {
        displayedValuesCache.clear();
        int[] indices = selectorIndices;
        int current = getValue();
        // Out-of-range branch: the top four slots hold the last four values and the bottom four
        // the first four; with min 1 and max 12 the result is [9,10,11,12,4,1,2,3,4].
        if (isOutOfRange(current)) {
            final int startValue = minValue;
            final int endValue = maxValue;
            for (int i = 0; i < selectorIndices.length / 2; i++) {
                indices[i] = endValue - (selectorIndices.length / 2 - i - 1);
                cacheDisplayText(indices[i]);

                indices[selectorIndices.length / 2 + i + 1] = startValue + i;
                cacheDisplayText(indices[selectorIndices.length / 2 + i + 1]);
            }
            indices[selectorIndices.length / 2] = 4;
            cacheDisplayText(indices[selectorIndices.length / 2]);
        } else {
            for (int i = 0; i < selectorIndices.length; i++) {
                int selectorIndex = current - 4 + i;
                if (wrapSelectorWheel) {
                    selectorIndex = getWrappedValue(selectorIndex);
                }
                indices[i] = selectorIndex;
                cacheDisplayText(indices[i]);
            }
        }
    }

    /**
     * Does nothing when the value is unchanged. Out-of-range targets become 4, and in-range ones
     * are wrapped or clamped; without wrapping and the empty item off, 61 in 0..59 becomes 59.
     * Slots and cache are then rebuilt around the stored value.
     */
    private void applyValue(int current, boolean notifyChange) {
        if (value == current) {
            return;
        }

        if (isOutOfRange(current) && value == 4) {
            return;
        }
        // Wrap around the values if we go past the start or end
        if (wrapSelectorWheel) {
            current = isOutOfRange(current) ? 4 : getWrappedValue(current);
        } else {
            current = isOutOfRange(current) ? 4 : Math.min(Math.max(current, minValue),
                    maxValue);
        }

        final int previous = value;
        value = current;
        if (notifyChange) {
            notifyValueChanged(previous, current);
        }
        refreshSelector();
        invalidate();
    }

    /**
     * Only reports out of range when the empty item is enabled; otherwise applyValue clamps or
     * wraps.
     */
    private boolean isOutOfRange(int current) {
        return (current > maxValue || current < minValue) && isEmptyItemEnabled();
    }

    /**
     * First snaps any running animation onto an item boundary, then scrolls exactly one itemSpan
     * over 300 ms on flingScroller. A negative distance brings the next larger value to the
     * centre. Because flingScroller is used, its end triggers a settle and the idle state.
     */
    private void scrollOneStep(boolean plus) {
        if (customLayoutEnabled) {
            if (!adjustToItem(flingScroller)) {
                adjustToItem(adjustScroller);
            }
            lastScrollY = 0;
            if (plus) {
                flingScroller.startScroll(0, 0, 0, -itemSpan, 300);
            } else {
                flingScroller.startScroll(0, 0, 0, itemSpan, 300);
            }
            invalidate();
        } else {
            if (plus) {
                applyValue(value + 1, true);
            } else {
                applyValue(value - 1, true);
            }
        }
    }

    /**
     * Obtained on the first touch event of a gesture and recycled on up.
     */
    private VelocityTracker velocityTracker;

    /**
     * Two passes: a rough one from textSize and selectorLength, then, once the view is measured,
     * the arc geometry that replaces itemGap and itemSpan with the row pitch. Height 800 gives
     * itemHeight (800-146)/8 = 81 and a baseline of 46. With rowHeight 78 and multiplier 2,
     * itemGap and itemSpan are 156.
     */
    private void recomputeLayout() {
        refreshSelector();

        int selectorLength = this.selectorLength;
        final int[] selectorIndices = this.selectorIndices;
        int spaceLength = (selectorIndices.length - 1) * textSize;
        int itemLength = selectorLength + spaceLength;

        float space = getBottom() - getTop() - itemLength;

        itemHeight = ((getBottom() - getTop()) - 146) / 8;
        
        itemGap = (int) ((space / selectorIndices.length) + 0.5f);
        itemSpan = textSize + itemGap;
        // The offset is reset to this baseline, so any partial scroll is dropped on every layout
        // pass.
        scrollBaseline = itemHeight / 2 + 6;
        selectionBottom = scrollBaseline + itemHeight * 4;
        scrollOffset = scrollBaseline;

        textPadding = getResources().getDimensionPixelOffset(
                R.dimen.number_picker_text_padding);

        viewWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();

        // Before the first measure the arc fields keep their earlier values.
        if (viewWidth == 0 || measuredHeight == 0) {
            return;
        }

        viewWidth = viewWidth - getPaddingRight();

        arcLength = (int) (measuredHeight * Math.PI / 2);
        rowHeight = (int) (arcLength / (lineSpacingMultiplier * (visibleItemCount - 1)));

        arcRadius = measuredHeight / 2;
        highlightTop = (int) ((measuredHeight - lineSpacingMultiplier
                * rowHeight) / 2.f);
        highlightBottom = (int) ((measuredHeight + lineSpacingMultiplier
                * rowHeight) / 2.f);

        itemGap = (int) ((lineSpacingMultiplier * rowHeight) + 0.5f);
        itemSpan = itemGap;
        lensDrawable = getContext().getResources().getDrawable(
                R.drawable.time_picker_widget_lens);
    }

    private void setupFadingEdge() {
        setVerticalFadingEdgeEnabled(true);
        setFadingEdgeLength((getBottom() - getTop() - 146) / 2);
    }

    /**
     * Only the end of a fling or step settles; the end of a settle on adjustScroller chains
     * nothing.
     */
    private void onScrollerFinished(Scroller scroller) {
        if (scroller == flingScroller) {
            settleToCenter();
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    private void setScrollState(int newState) {
        if (scrollState == newState) {
            return;
        }
        scrollState = newState;
        if (scrollStateListener != null) {
            scrollStateListener.onScrollStateChanged(this, newState);
        }
    }

    /**
     * Flings over the range 0..Integer.MAX_VALUE: a downward release starts at 0 and moves up the
     * range, and an upward one starts at MAX_VALUE and moves down. The deltas computeScroll reads
     * therefore carry the fling's direction.
     */
    private void startFling(int initialVelocity) {
        lastScrollY = 0;
        if (initialVelocity > 0) {
            flingScroller.fling(0, 0, 0, initialVelocity, 0, 0, 0,
                    Integer.MAX_VALUE);
        } else {
            flingScroller.fling(0, Integer.MAX_VALUE, 0, initialVelocity, 0, 0,
                    0, Integer.MAX_VALUE);
        }
        invalidate();
    }

    /**
     * Wraps into minValue..getItemCount() inclusive. With min 0 and max 59 (count 59): 60 becomes
     * 0 + 1%59 - 1 = 0, 61 becomes 1, and -1 becomes 59 - 1 + 1 = 59.
     */
    private int getWrappedValue(int value) {
        if (value > getItemCount()) {
            value = minValue + (value - getItemCount()) % getItemCount() - 1;
        } else if (value < minValue) {
            value = getItemCount() - (minValue - value)
                    % (getItemCount() - minValue) + 1;
        }
        return value;
    }

    /**
     * Highest index the wheel can show: maxValue, plus one slot for the empty item.
     */
    private int getItemCount() {
        return maxValue + (isEmptyItemEnabled() ? 1 : 0);
    }

    /**
     * Drops the top slot and appends one past the old last value, wrapping to minValue after
     * getItemCount; after the copy, slot lastValue - 1 holds the old last value.
     */
    private void shiftIndicesForward(int[] selectorIndices) {
        final int lastValue = selectorIndices.length - 1;
        for (int i = 0; i < lastValue; i++) {
            selectorIndices[i] = selectorIndices[i + 1];
        }
        int nextValue = selectorIndices[lastValue - 1] + 1;
        if (wrapSelectorWheel && nextValue > getItemCount()) {
            nextValue = minValue;
        }
        selectorIndices[lastValue] = nextValue;
        cacheDisplayText(nextValue);
    }

    /**
     * Mirror of shiftIndicesForward: the new top value is one below the old top (now in slot 1),
     * wrapping to getItemCount below minValue.
     */
    private void shiftIndicesBackward(int[] selectorIndices) {
        for (int i = selectorIndices.length - 1; i > 0; i--) {
            selectorIndices[i] = selectorIndices[i - 1];
        }
        int nextValue = selectorIndices[1] - 1;
        if (wrapSelectorWheel && nextValue < minValue) {
            nextValue = getItemCount();
        }
        selectorIndices[0] = nextValue;
        cacheDisplayText(nextValue);
    }

    /**
     * In-range values use the displayed label or the formatter. Other values are cached as ""
     * unless the empty item is on, in which case nothing is stored and onDraw shows "--".
     */
    private void cacheDisplayText(int value) {
        String text = displayedValuesCache.get(value);
        if (text != null) {
            return;
        }
        if (value >= minValue && value <= maxValue) {
            if (displayedValues != null) {
                int displayedValueIndex = value - minValue;
                text = displayedValues[displayedValueIndex];
            } else {
                text = formatValue(value);
            }
        } else {
            if (isEmptyItemEnabled()) {
                return;
            }
            text = "";
        }
        displayedValuesCache.put(value, text);
    }

    private String formatValue(int value) {
        return (formatter != null) ? formatter.format(value)
                : formatNumber(value);
    }

    private void notifyValueChanged(int previous, int current) {
        if (valueChangeListener != null) {
            // Passes the field value, which applyValue has already set equal to current.
            valueChangeListener.onValueChanged(this, previous, value);
        }
    }

    /**
     * Animates to the nearest aligned position over 800 ms. If the distance is more than half an
     * item, it moves to the neighbour instead. With span 156 and distance 100 it scrolls -56,
     * which lands on the next item; with distance 40 it scrolls 40 back. Returns whether an
     * animation started.
     */
    private boolean settleToCenter() {
        int distanceToBaseline = scrollBaseline - scrollOffset;
        if (distanceToBaseline != 0) {
            lastScrollY = 0;
            int deltaY = Math.abs(distanceToBaseline) > itemSpan / 2 ? distanceToBaseline
                    + (distanceToBaseline > 0 ? -itemSpan : itemSpan)
                    : distanceToBaseline;
            adjustScroller.startScroll(0, 0, 0, deltaY, 800);
            invalidate();
            return true;
        } else {
            return false;
        }
    }

    private static String formatNumber(int value) {
        // Uses the default locale, so the digits follow that locale's conventions.
        return String.format(Locale.getDefault(), "%d", value);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The pool is static, so only the first attached picker creates it and loads the tick,
        // with up to six streams on the system stream.
        if (soundPool == null) {
            soundPool = new SoundPool(6, AudioManager.STREAM_SYSTEM, 0);
            soundId = soundPool.load(getContext().getApplicationContext(),
                    R.raw.time_picker, 1);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the shared pool for every picker; the next attach creates it again.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }
}
