/*
 * A Button with shadow handling chosen by the shadowButtonStyle attribute and by ShadowDelegate.
 * When the delegate's supportsProjection() is true, setBackground hands style 2 and 3 backgrounds
 * to the delegate's applyShadow. Otherwise, while the delegate reports its shadow enabled,
 * nine-patch bitmaps for styles 2 and 3 are cached in a static array and re-sent through
 * drawShadow whenever setPressed or setEnabled runs. Separately, drawableStateChanged recolours
 * the text shadow through ShadowTextView.applyShadow, setButtonColor swaps background selectors
 * and text colours, and touches on a disabled button can reach a DisabledClickListener.
 */
package smartisan.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import smartisan.SmartisanCompat.ViewAccessibilityHelper;
import smartisan.util.DeviceUtils;
import smartisan.util.TextViewUtils;
import smartisan.util.ViewElevationUtils;

public class ShadowButton extends Button {
    private ShadowDelegate shadowHelper;
    private ColorStateList shadowColors;
    private float shadowDx, shadowDy, shadowRadius;
    /**
     * Read from shadowButtonStyle: 2 selects the long assets and 3 the shrink ones, while 0 and 1
     * skip text resizing. It is still 0 while the Button constructor runs, because initAttributes
     * assigns it afterwards.
     */
    private int buttonStyle;
    private DisabledClickListener disabledClickListener;
    private ColorStateList standardTextColors, highlightTextColors;
    // Three bitmaps (normal, pressed, disabled) per style, for styles 2 and 3
    private static Bitmap[] shadowBitmaps;
    /**
     * Controls only the text shadow; the delegate's own flag is set through setShadowEnabled
     * instead.
     */
    private boolean shadowEnabled = true;
    private Paint shadowPaint = new Paint(Color.BLACK);
    private final int[] longShadowResIds = {R.drawable.long_btn_shadow_normal,
            R.drawable.long_btn_shadow_pressed, R.drawable.long_btn_shadow_disable};
    private final int[] shrinkShadowResIds = {R.drawable.shrink_long_btn_shadow_normal,
            R.drawable.shrink_long_btn_shadow_pressed, R.drawable.shrink_long_btn_shadow_disable};

    public enum ButtonTheme {
        HIGH_LIGHT, RED, STANDARD
    }

    public enum ButtonColor {
        HIGH_LIGHT, RED, WHITE, GRAY
    }

    public interface DisabledClickListener {
        void onClick();
    }

    public ShadowButton(Context context) {
        this(context, null);
    }

    public ShadowButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public ShadowButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs, defStyleAttr, 0);
    }

    @RequiresApi(api = 21)
    public ShadowButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(attrs, defStyleAttr, defStyleRes);
    }

    private void initAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ShadowButton, defStyleAttr, 0);
        shadowColors = a.getColorStateList(R.styleable.ShadowButton_shadowColors);
        shadowDx = a.getFloat(R.styleable.ShadowButton_android_shadowDx, 0f);
        shadowDy = a.getFloat(R.styleable.ShadowButton_android_shadowDy, 0f);
        shadowRadius = a.getFloat(R.styleable.ShadowButton_android_shadowRadius, 0f);
        a.getResourceId(R.styleable.ShadowButton_backgroundShadow, -1);
        buttonStyle = a.getInt(R.styleable.ShadowButton_shadowButtonStyle, 0);
        a.recycle();

        // Until this line shadowHelper is null, so any setBackground, setPressed or setEnabled
        // call made from the superclass constructor takes the plain path.
        shadowHelper = new ShadowDelegate(this, attrs, defStyleAttr);
        ShadowTextView.applyShadow(this, shadowColors, shadowRadius, shadowDx, shadowDy);

        boolean projectable = shadowHelper.supportsProjection();
        if (isShadowActive()) {
            loadShadowBitmaps();
            drawShadow(isEnabled(), false);
        }

        // A background set during the superclass constructor skipped the delegate because
        // shadowHelper was null then; setting it again lets setBackground route it through
        // applyShadow.
        if (projectable) {
            if (getBackground() != null) {
                setBackground(getBackground());
            }
        }

        // Runs the setEnabled override again with the current state, now that the helper and the
        // bitmaps exist.
        setEnabled(isEnabled());

        standardTextColors = getResources().getColorStateList(R.color.small_button_standard_text_color);
        highlightTextColors = getResources().getColorStateList(R.color.highlight_button_text_colors);

        // Text set during the superclass constructor was not resized, because buttonStyle was
        // still 0 then.
        adjustTextSize();
    }

    /**
     * Does nothing unless DeviceUtils reports a Smartisan device and the SDK is at least Android O
     * (26). The nine-patch is passed with the same left and top gaps on both sides, and the
     * elevation is set to 0.1f. Any exception is printed and swallowed, so it never reaches
     * setPressed or setEnabled callers.
     */
    private void drawShadow(boolean enabled, boolean pressed) {
        if (!DeviceUtils.isSmartisanDevice() || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        try {
            Bitmap bitmap = getShadowBitmap(enabled, pressed);
            // Styles other than 2 and 3 yield null and get no bitmap shadow.
            if (bitmap == null) {
                return;
            }
            NinePatch ninePatch = new NinePatch(bitmap, bitmap.getNinePatchChunk());
            int left = getResources().getDimensionPixelOffset(R.dimen.shadow_button_bg_shadow_left_gap);
            int top = getResources().getDimensionPixelOffset(R.dimen.shadow_button_bg_shadow_top_gap);
            ViewAccessibilityHelper.setShadowProperty(this, ninePatch, shadowPaint,
                    left, top, left, top);
            ViewElevationUtils.setElevationCompat(this, 0.1f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazily fills the static six-slot cache that every ShadowButton shares. Slots 0 to 2 hold
     * style 2 (normal, pressed, disabled) and slots 3 to 5 hold style 3. A slot is decoded only
     * while it is still null, so a second button of the same style reuses the first button's
     * bitmaps.
     */
    private void loadShadowBitmaps() {
        if (buttonStyle != 2 && buttonStyle != 3) {
            return;
        }
        if (shadowBitmaps == null) {
            shadowBitmaps = new Bitmap[6];
        }
        int[] resIds = buttonStyle == 2 ? longShadowResIds : shrinkShadowResIds;
        int length = resIds.length;
        for (int i = 0; i < length; i++) {
            // For style 3 the offset is (3 - 2) * 3 = 3, so the shrink bitmaps land in slots 3, 4
            // and 5.
            int offset = (buttonStyle - 2) * 3;
            if (shadowBitmaps[offset + i] == null) {
                shadowBitmaps[offset + i] = BitmapFactory.decodeResource(getResources(), resIds[i]);
            }
        }
    }

    /**
     * Disabled takes priority over pressed. For example, style 3 enabled and pressed gives slot 3
     * + 1 = 4, and style 2 disabled gives slot 2 whatever pressed is. Relies on loadShadowBitmaps
     * having already run for this style.
     */
    private Bitmap getShadowBitmap(boolean enabled, boolean pressed) {
        if (buttonStyle != 2 && buttonStyle != 3) {
            return null;
        }
        Bitmap bitmap;
        int offset = (buttonStyle - 2) * 3;
        if (!enabled) {
            bitmap = shadowBitmaps[offset + 2];
        } else {
            bitmap = shadowBitmaps[offset + (pressed ? 1 : 0)];
        }
        return bitmap;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (isShadowActive()) {
            drawShadow(isEnabled(), pressed);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (isShadowActive()) {
            drawShadow(enabled, isPressed());
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        adjustTextSize();
    }

    /**
     * For styles other than 0 and 1, sets the semi-large size and then measures the text. If the
     * text is wider than shadow_button_text_max_width, or wider than getMaxWidth() when that is
     * positive, common_max_size is passed to setMaxTitleSize.
     */
    private void adjustTextSize() {
        if (buttonStyle == 0
                || buttonStyle == 1) {
            return;
        }
        TextViewUtils.setTextSizeFromDimen(getContext(), this, R.dimen.semi_large_text_size);
        int maxTitleSize = getResources().getDimensionPixelSize(R.dimen.shadow_button_text_max_width);

        int maxWidth = getMaxWidth();
        int textWidth = (int) TextViewUtils.measureTextWidth(this);
        if (textWidth > maxTitleSize || (maxWidth > 0 && textWidth > maxWidth)) {
            maxTitleSize = getResources().getDimensionPixelSize(R.dimen.common_max_size);
            setMaxTitleSize(maxTitleSize);
        }
    }

    public void setMaxTitleSize(float maxTitleSize) {
        TextViewUtils.setMaxTextSize(this, maxTitleSize);
    }

    /**
     * refreshDrawableState leads to drawableStateChanged, which applies or clears the text shadow.
     */
    public void setShadowEnable(boolean enable) {
        shadowEnabled = enable;
        refreshDrawableState();
    }

    /**
     * Picks the shadow colour for the new drawable state, so pressed or disabled states can have
     * their own colour. With the text shadow off, the radius is 0, and setShadowLayer then removes
     * the layer.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (shadowEnabled) {
            ShadowTextView.applyShadow(this, shadowColors, shadowRadius, shadowDx, shadowDy);
        } else {
            ShadowTextView.applyShadow(this, shadowColors, 0, 0, 0);
        }
    }

    /**
     * Style 3 gets the shrink selectors and every other style gets the long ones. WHITE switches
     * to the standard text colours and turns the text shadow off; the other colours keep the
     * highlight colours with the shadow on. For example, GRAY on a style 3 button sets
     * shrink_long_btn_gray_selector. A null colour changes nothing.
     */
    public void setButtonColor(ButtonColor color) {
        if (color == null) {
            return;
        }
        int resId = -1;
        ColorStateList textColors = highlightTextColors;
        final boolean isShrink = buttonStyle == 3;
        boolean showShadow = true;
        switch (color) {
            case HIGH_LIGHT:
                resId = isShrink ? R.drawable.shrink_long_btn_highlight_selector
                        : R.drawable.selector_long_btn_highlight;
                break;
            case RED:
                resId = isShrink ? R.drawable.shrink_long_btn_red_selector
                        : R.drawable.selector_long_btn_red;
                break;
            case GRAY:
                resId = isShrink ? R.drawable.shrink_long_btn_gray_selector
                        : R.drawable.selector_long_btn_gray;
                break;
            case WHITE:
                resId = isShrink ? R.drawable.shrink_long_btn_white_selector
                        : R.drawable.selector_long_btn_white;
                showShadow = false;
                textColors = standardTextColors;
                break;
            default:
                break;
        }
        if (resId > 0) {
            setBackgroundResource(resId);
            setTextColor(textColors);
            setShadowEnable(showShadow);
        }
    }

    public void setOnDisabledClickListener(DisabledClickListener disabledClickListener) {
        this.disabledClickListener = disabledClickListener;
    }

    /**
     * While the button is disabled and a listener is set, every event of a touch inside the
     * visible bounds is consumed here, so Button's own handling never sees it. The listener fires
     * on ACTION_UP.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isTouchInDisabledArea(event)) {
            if (event.getAction() == MotionEvent.ACTION_UP && disabledClickListener != null) {
                disabledClickListener.onClick();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean isTouchInDisabledArea(MotionEvent event) {
        boolean disabled = !isEnabled() && disabledClickListener != null;
        if (!disabled) {
            return false;
        }
        Rect viewVisibleRect = new Rect();
        getGlobalVisibleRect(viewVisibleRect);
        return viewVisibleRect.contains((int) event.getRawX(), (int) event.getRawY());
    }

    /**
     * The delegate is consulted only when it exists, supports projection and the style is 2 or 3.
     * If its applyShadow returns true, super never receives the background. Style 2 uses the long
     * shadow selector and every other style uses the shrink one.
     */
    @Override
    public void setBackground(Drawable background) {
        int bgShadowResId = buttonStyle == 2 ? R.drawable.shadow_button_long_shadow_selector
                : R.drawable.shadow_button_shrink_shadow_selector;
        if (shadowHelper != null && shadowHelper.supportsProjection() && hasCustomShadow()
                && shadowHelper.applyShadow(background, bgShadowResId)) {
            return;
        }
        super.setBackground(background);
    }

    /**
     * Forwards to the delegate, whose flag isShadowActive reads; unlike setShadowEnable, it leaves
     * the text shadow alone.
     */
    public void setShadowEnabled(boolean enabled) {
        shadowHelper.setShadowEnabled(enabled);
    }

    public void setShadowShouldProjects(boolean should) {
        shadowHelper.setShadowProject(should);
    }

    private boolean hasCustomShadow() {
        return buttonStyle == 2 || buttonStyle == 3;
    }

    /**
     * True only when the bitmap path should run: the delegate exists, reports its shadow enabled,
     * and does not support projection.
     */
    private boolean isShadowActive() {
        return shadowHelper != null && shadowHelper.isShadowEnabled()
                && !shadowHelper.supportsProjection();
    }
}
