package smartisan.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import smartisan.SmartisanCompat.ExtDisplayHelper;
import smartisan.SmartisanCompat.ViewAccessibilityHelper;
import smartisan.util.DeviceUtils;
import smartisan.util.TextViewUtils;
import smartisan.util.ViewElevationUtils;

/**
 * A base class for list items with custom content.
 */
public abstract class ListContentItem extends RelativeLayout {
    /**
     * Shared across all items: maps a densityDpi to four shadow bitmaps, indexed by
     * backgroundStyle - 1. loadShadowBitmaps lets it hold at most three densities.
     */
    private static volatile HashMap<Float, Bitmap[]> sShadowBitmaps = new HashMap<Float, Bitmap[]>();
    /**
     * Set only from a context that is not on an external display; zero until then.
     * evictStaleShadows keeps this entry and drops the others.
     */
    private static float sDefaultDensity;


    protected ImageView iconView;
    protected TextView titleView;
    protected TextView summaryView;
    protected LinearLayout midContainer;
    protected FrameLayout leftContainer;

    /**
     * The order must match backgroundStyle 1..4 (single, top, middle, bottom), because the index
     * is style - 1. For example, style 3 picks the middle shadow.
     */
    private final int[] shadowResIds = {
            R.drawable.list_content_item_single_shadow,
            R.drawable.list_content_item_top_shadow,
            R.drawable.list_content_item_middle_shadow,
            R.drawable.list_content_item_bottom_shadow
    };

    /**
     * Indexed the same way as shadowResIds, so both arrays must keep the same order and length.
     */
    private final int[] backgroundResIds = {
            R.drawable.group_list_item_bg_single,
            R.drawable.group_list_item_bg_top,
            R.drawable.group_list_item_bg_mid,
            R.drawable.group_list_item_bg_bottom
    };

    protected Toast disabledToast;
    protected int disabledTipsRes;

    protected LinearLayout rightContainer;
    protected boolean hasCustomRight;

    protected boolean hasCustomMid;

    private OnDisabledClickListener disabledClickListener;
    private Paint shadowPaint = new Paint(Color.BLACK);
    private int backgroundStyle;
    private float density;

    protected boolean pressable;

    private ShadowDelegate shadowHelper;

    /**
     * Static, so it is registered at most once per process. It is bound to the item that created
     * it.
     */
    private static ContentObserver pcModeObserver;

    public ListContentItem(Context context) {
        this(context, null);
    }

    public ListContentItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: containers are inflated before initContentViews looks up their children.
     * shadowHelper must exist before setBackground is re-applied and before updateShadow runs.
     */
    public ListContentItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(CENTER_VERTICAL);

        LayoutInflater inflater = LayoutInflater.from(context);

        View root = inflater.inflate(R.layout.list_content_item_layout, this, true);

        leftContainer = (FrameLayout) root.findViewById(R.id.left_container);
        midContainer = (LinearLayout) root.findViewById(R.id.mid_container);
        rightContainer = (LinearLayout) root.findViewById(R.id.right_container);

        TypedArray array = context.obtainStyledAttributes(
                attrs, R.styleable.ListContentItem, defStyleAttr, 0);

        int iconRes = array.getResourceId(R.styleable.ListContentItem_smtIcon, -1);
        String title = array.getString(R.styleable.ListContentItem_smtTitle);
        String summary = array.getString(R.styleable.ListContentItem_smtSummary);
        backgroundStyle = array.getInt(R.styleable.ListContentItem_backgroundStyle, -1);
        pressable = array.getBoolean(R.styleable.ListContentItem_isPressable, true);
        int customMid = array.getResourceId(R.styleable.ListContentItem_customMidView, -1);
        int customRight = array.getResourceId(R.styleable.ListContentItem_customRightView, -1);
        // A missing attribute yields -1, so only a positive resource id counts as a custom view.
        hasCustomRight = customRight > 0;
        hasCustomMid = customMid > 0;

        int resLeft = getDefaultLeftLayout();
        // A custom mid layout replaces the default one, and initTitleViews is then skipped.
        // titleView stays null, so setTitle and setSummary do nothing.
        final int resMid = !hasCustomMid ? getDefaultMidLayout() : customMid;
        final int resRight = !hasCustomRight ? getDefaultRightLayout() : customRight;
        inflateContent(resLeft, leftContainer, inflater);
        inflateContent(resMid, midContainer, inflater);
        inflateContent(resRight, rightContainer, inflater);

        initContentViews();

        shadowHelper = new ShadowDelegate(this, attrs, defStyleAttr);
        if (shadowHelper.supportsProjection()) {
            if (backgroundStyle != -1 && getBackground() != null) {
                // During super() shadowHelper was still null, so an XML background bypassed
                // applyShadow. Setting it again routes it through the override now that
                // backgroundStyle is known.
                setBackground(getBackground());
            }
        }

        array.recycle();


        setTitle(title);
        setSummary(summary);
        // A missing icon (-1) hides leftContainer and gives midContainer its full left padding.
        setIcon(iconRes);
        updateShadow();

        // The observer only matters when cached bitmaps are used for the shadow, which happens
        // when projection is unsupported.
        if (!shadowHelper.supportsProjection()
                && ExtDisplayHelper.isValidExtDisplayId(context)) {
            registerPcModeObserver();
        }
    }

    private void registerPcModeObserver() {
        String packageName = getContext().getPackageName();
        if (pcModeObserver == null && "com.mitara.sidebar".equals(packageName)) {
            pcModeObserver = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean flag) {
                    super.onChange(flag);
                    // Below API 17 Settings.Global is unavailable, so this stays false and nothing
                    // is evicted. A setting value of 0 means normal mode.
                    boolean isNormalMode = Build.VERSION.SDK_INT >= 17
                            && Settings.Global.getInt(getContext().getContentResolver(),
                            "global_pc_mode_settings", 0) == 0;
                    if (isNormalMode) {
                        // Leaving PC mode drops bitmaps loaded for external-display densities and
                        // keeps those for the default density.
                        evictStaleShadows();
                    }
                }
            };

            if (Build.VERSION.SDK_INT >= 17) {
                getContext().getContentResolver().registerContentObserver(
                        Settings.Global.getUriFor("global_pc_mode_settings"), false, pcModeObserver);
            }
        }
    }

    /**
     * Remove all cached shadows but the default one.
     */
    private void evictStaleShadows() {
        Iterator<Map.Entry<Float, Bitmap[]>> it = sShadowBitmaps.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Float, Bitmap[]> entry = it.next();
            // If sDefaultDensity was never set (zero), every entry except a 0 key is removed.
            if (Float.compare(entry.getKey(), sDefaultDensity) == 0) {
                continue;
            }
            // Removing through the iterator avoids a ConcurrentModificationException while
            // iterating.
            it.remove();
        }
    }

    /**
     * Inflate resource layout for left/mid/rightContent
     *
     * @param resId  the resource id
     * @param parent the parent {@link ViewGroup}
     */
    protected void inflateContent(int resId, ViewGroup parent, LayoutInflater inflater) {
        // An id of zero or below means the area gets no content, which is how subclasses leave an
        // area empty.
        if (resId > 0) {
            inflater.inflate(resId, parent);
        }
    }

    private void initContentViews() {
        initIcon();
        // With custom mid or right layouts, the default view lookups are skipped and the related
        // fields stay null.
        if (!hasCustomMid) {
            initTitleViews();
        }
        if (!hasCustomRight) {
            initRightView();
        }
    }

    protected abstract void initRightView();

    /**
     * Initialize iconView.
     */
    protected void initIcon() {
        iconView = (ImageView) findViewById(R.id.left_icon);
    }

    /**
     * Initialize titleView and summaryView.
     */
    protected void initTitleViews() {
        titleView = (TextView) findViewById(R.id.item_title);
        summaryView = (TextView) findViewById(R.id.item_summary);
    }

    /**
     * Set the maximum text size of the title.
     *
     * @param maxSizePx the maximum text size
     */
    public void setMaxTitleSize(float maxSizePx) {
        TextViewUtils.setMaxTextSize(titleView, maxSizePx);
    }

    /**
     * Set the maximum text size of the summary.
     *
     * @param maxSizePx the maximum text size
     */
    public void setMaxSummarySize(float maxSizePx) {
        TextViewUtils.setMaxTextSize(summaryView, maxSizePx);
    }

    /**
     * Register a callback to be invoked when this item is tapped while disabled.
     */
    public void setOnDisabledClickListener(OnDisabledClickListener listener) {
        disabledClickListener = listener;
    }

    /**
     * Set the title text for the item.
     */
    public void setTitle(CharSequence text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    /**
     * Set the title text for the item.
     *
     * @param textId The resource id of the string.
     */
    public void setTitle(int textId) {
        setTitle(getContext().getString(textId));
    }

    /**
     * Gets the title text for the item.
     *
     * @return The title text for item.
     */
    public CharSequence getTitle() {
        return titleView != null ? titleView.getText() : null;
    }

    /**
     * Get the {@link TextView} of title.
     *
     * @return titleView
     */
    public TextView getTitleView() {
        return titleView;
    }

    /**
     * Set the summary text for the item.
     */
    public void setSummary(CharSequence text) {
        if (summaryView != null) {
            summaryView.setText(text);
            // A null or empty summary collapses the view to GONE.
            summaryView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Set the summary text for the item.
     *
     * @param textId The resource id of the string.
     */
    public void setSummary(int textId) {
        setSummary(getContext().getString(textId));
    }

    /**
     * Gets the summary text for the item.
     *
     * @return The summary text for item.
     */
    public CharSequence getSummary() {
        return summaryView != null ? summaryView.getText() : null;
    }

    /**
     * Get the {@link TextView} of summary.
     *
     * @return summaryView
     */
    public TextView getSummaryView() {
        return summaryView;
    }

    /**
     * Set the icon for the item.
     *
     * @param iconId ResId of the icon.
     * @note If no icon is set, no margin to icon will be add.
     */
    public void setIcon(int iconId) {
        // An id of zero or below keeps the previous image and only hides the left area.
        if (iconId > 0 && iconView != null) {
            iconView.setImageResource(iconId);
        }
        setLeftContainerVisible(iconId > 0);
    }

    /**
     * Set the icon for the item.
     *
     * @param icon Drawable of the icon.
     * @note If no icon is set, no margin to icon will be add.
     */
    public void setIcon(Drawable icon) {
        if (iconView != null) {
            iconView.setImageDrawable(icon);
        }
        // A null drawable hides the left area.
        setLeftContainerVisible(icon != null);
    }

    /**
     * Get the {@link ImageView} for icon.
     *
     * @return iconView
     */
    public ImageView getIconView() {
        return iconView;
    }

    /**
     * Set the tips to display when user
     * is still trying something on a disabled item.
     *
     * @param tipsId string resource id for tips
     */
    public void setDisabledTips(int tipsId) {
        this.disabledTipsRes = tipsId;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled, touches inside the item are intercepted so child views never receive
        // them.
        if (isTouchOnDisabled(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isTouchOnDisabled(event)) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (disabledClickListener != null) {
                    disabledClickListener.onDisabledClick();
                }
                // A new toast is shown only when none exists or the previous one is no longer
                // visible, so repeated taps do not stack toasts.
                if (disabledTipsRes > 0
                        && (disabledToast == null || disabledToast.getView() == null
                        || disabledToast.getView().getWindowVisibility() != VISIBLE)) {
                    if (disabledToast != null) {
                        disabledToast.cancel();
                    }
                    disabledToast = Toast.makeText(getContext(), disabledTipsRes, Toast.LENGTH_LONG);
                    disabledToast.show();
                }
            }
            // Every event of the gesture is consumed, including ACTION_DOWN, so that ACTION_UP is
            // delivered here.
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Check if the current touch is on a disabled item.
     * <p>
     * The touch point is considered on a disabled item
     * while {@link #isEnabled()} returns {@code false},
     * a disabled click listener or disabled tips are set,
     * and the event takes place in current item's visible bounds.
     * </p>
     *
     * @param event MotionEvent
     * @return {@code true} if a touch takes place on current disabled item.
     */
    protected boolean isTouchOnDisabled(MotionEvent event) {
        // A disabled item with neither a listener nor tips behaves like a normal disabled view.
        boolean isTrulyDisabled = !isEnabled()
                && (disabledClickListener != null || disabledTipsRes > 0);
        if (isTrulyDisabled) {
            Rect rect = new Rect();
            getGlobalVisibleRect(rect);
            // Raw event coordinates are compared with the global visible rect, so a partly
            // scrolled-off item only reacts on its visible part.
            return rect.contains((int) event.getRawX(), (int) event.getRawY());
        }
        return false;
    }


    /**
     * @param visible true for leftContainer visible, and false for gone.
     */
    public void setLeftContainerVisible(boolean visible) {
        // With an icon, the mid area sits right of leftContainer with no left padding. Without
        // one, it aligns to the parent's left and gets flexible_space padding instead.
        leftContainer.setVisibility(visible ? VISIBLE : GONE);
        LayoutParams lp = (LayoutParams) midContainer.getLayoutParams();
        if (visible) {
            // A subject of 0 removes the ALIGN_PARENT_LEFT rule set on the other branch.
            lp.addRule(ALIGN_PARENT_LEFT, 0);
            lp.addRule(RIGHT_OF, R.id.left_container);
        } else {
            lp.addRule(ALIGN_PARENT_LEFT);
        }
        midContainer.setLayoutParams(lp);
        int fullPadding = getResources().getDimensionPixelSize(R.dimen.flexible_space);
        int padding = visible ? 0 : fullPadding;
        setMidContentPaddingLeft(padding);
    }

    /**
     * Set the width of midContainer.
     *
     * @param width the width of midContainer
     */
    protected void setMidContainerWidth(int width) {
        LayoutParams lp = (LayoutParams) midContainer.getLayoutParams();
        lp.width = width;
        midContainer.setLayoutParams(lp);
    }

    /**
     * @return the icon area width when leftContainer is visible, zero otherwise.
     */
    protected float getLeftContentWidth() {
        float width = 0;
        if (leftContainer.getVisibility() == VISIBLE) {
            width = getResources().getDimensionPixelSize(R.dimen.left_icon_area_width);
        }
        return width;
    }

    /**
     * @return width used by midContainer.
     */
    protected float getMidContentWidth() {
        float titleWidth = TextViewUtils.measureTextWidth(titleView);
        float summaryWidth = TextViewUtils.measureTextWidth(summaryView);
        float paddingHorizontal = midContainer.getPaddingLeft();
        // Only the left padding is added; right padding is not counted.
        return Math.max(titleWidth, summaryWidth) + paddingHorizontal;
    }

    protected void setMidContentPaddingLeft(int paddingLeft) {
        midContainer.setPadding(
                paddingLeft, midContainer.getPaddingTop(),
                midContainer.getPaddingRight(), midContainer.getPaddingBottom());
    }

    /**
     * @return the width used by rightContainer.
     */
    protected float getRightContentWidth() {
        // The default always throws, so callers of this method need a subclass that overrides it.
        throw new RuntimeException("calculate your width");
    }

    /**
     * @return the resId of left-area layout.
     * <code>zero</code> indicate no left-area content.
     */
    protected int getDefaultLeftLayout() {
        return R.layout.list_content_left_image_view;
    }

    /**
     * @return the resId of mid-area layout.
     * <code>zero</code> indicate no mid-area content.
     */
    protected int getDefaultMidLayout() {
        return R.layout.list_content_mid_primary_2line;
    }

    /**
     * @return the resId of right-area layout.
     * <code>zero</code> indicate no right-area content.
     */
    protected abstract int getDefaultRightLayout();

    /**
     * Set the background style of the item.
     *
     * @param backgroundStyle 1 (single), 2 (top), 3 (mid) or 4 (bottom).
     */
    public void setBackgroundStyle(int backgroundStyle) {
        // Setting the current style again returns early and does not reload the background. Values
        // outside 1..4 are ignored and leave the style unchanged.
        if (this.backgroundStyle == backgroundStyle) {
            return;
        }
        if (backgroundStyle >= 1 &&
                backgroundStyle <= 4) {
            int bgId = backgroundResIds[backgroundStyle - 1];
            this.backgroundStyle = backgroundStyle;
            setBackgroundResource(bgId);
            updateShadow();
        }
    }

    /**
     * Load the shadow bitmaps for the current density into the cache.
     *
     * @param context context
     */
    private void loadShadowBitmaps(Context context) {
        // densityDpi widened to float, for example 480 becomes 480.0f. It is also the cache key.
        density = context.getResources().getDisplayMetrics().densityDpi;
        //check out if we have a matching already
        Bitmap[] bitmaps = sShadowBitmaps.get(density);
        if (bitmaps != null) return;

        //cache is full: fall back to the default density, or any cached one
        if (sShadowBitmaps.size() == 3) {
            density = sDefaultDensity != 0 ? sDefaultDensity : sShadowBitmaps.keySet().iterator().next();
            return;
        }

        //no mapping was found, load one now
        if (!ExtDisplayHelper.isValidExtDisplayId(getContext())) {
            sDefaultDensity = density;
        }
        Resources res = context.getResources();
        bitmaps = new Bitmap[shadowResIds.length];
        for (int i = 0; i < shadowResIds.length; i++) {
            bitmaps[i] = BitmapFactory.decodeResource(res, shadowResIds[i]);
        }
        sShadowBitmaps.put(density, bitmaps);
    }

    /**
     * Apply the shadow bitmap matching the current background style.
     */
    private void updateShadow() {
        if (!shadowHelper.supportsProjection()
                && DeviceUtils.isSmartisanDevice()
                && Build.VERSION.SDK_INT >= 26) {
            loadShadowBitmaps(getContext());

            // Here density always keys an entry that was found, loaded above, or borrowed from the
            // cache.
            Bitmap[] bitmaps = sShadowBitmaps.get(density);
            if (backgroundStyle >= 1
                    && backgroundStyle <= 4) {
                setBgShadowBitmap(bitmaps[backgroundStyle - 1]);
            }
        }
    }

    private void setBgShadowBitmap(Bitmap bitmap) {
        if (bitmap != null && Build.VERSION.SDK_INT >= 26) {
            NinePatch ninePatch = new NinePatch(bitmap, bitmap.getNinePatchChunk());
            // The shadow is sized against the background; without one no shadow is applied.
            Drawable bg = getBackground();
            if (bg == null) {
                return;
            }

            int displayWidth = bg.getIntrinsicWidth();
            int displayHeight = bg.getIntrinsicHeight();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            // The shadow bitmap is larger than the background, and half the difference is the
            // outset on each side. For example, a 120 px bitmap over a 100 px background gives 10
            // px left and right.
            int extraWidth = (width - displayWidth) / 2;
            int extraHeight = (height - displayHeight) / 2;
            ViewAccessibilityHelper.setShadowProperty(this,
                    ninePatch,
                    shadowPaint,
                    (float) extraWidth,
                    (float) extraHeight,
                    (float) extraWidth,
                    (float) extraHeight);

            ViewElevationUtils.setElevationCompat(this, 0.1f);
        }
    }

    @Override
    public void setPressed(boolean isPressed) {
        // When not pressable, every change is ignored, including the release to unpressed.
        if (!pressable) {
            return;
        }
        // Pressing is dropped for an item that is neither clickable nor long-clickable, unless it
        // sits in a scrolling container. Unpressing always passes through.
        boolean hasPressable = isPressed && !isClickable() && !isLongClickable();
        boolean isInScrollingContainer = ViewAccessibilityHelper.isInScrollingContainer(this);
        if (!hasPressable || isInScrollingContainer) {
            super.setPressed(isPressed);
        }
    }

    protected boolean canShowPressEffect() {
        return true;
    }

    public void setPressable(boolean pressable) {
        this.pressable = pressable;
    }

    @Override
    public void setBackground(Drawable background) {
        // shadowHelper is null while the super constructor runs, so such calls go straight to
        // super.
        if (shadowHelper != null && shadowHelper.supportsProjection() &&
                hasValidBackgroundStyle()) {
            final int id = shadowResIds[backgroundStyle - 1];
            // A true result means the helper applied the background itself; otherwise the plain
            // background is set.
            if (shadowHelper.applyShadow(background, id)) {
                return;
            }
        }
        super.setBackground(background);
    }

    public void setShadowEnabled(boolean enable) {
        shadowHelper.setShadowEnabled(enable);
    }

    public void setShadowShouldProjects(boolean should) {
        shadowHelper.setShadowProject(should);
    }

    private boolean hasValidBackgroundStyle() {
        return backgroundStyle >= 1
                && backgroundStyle <= 4;
    }

    /**
     * Convenient listener for disabled items.
     *
     * @see ListContentItem#setOnDisabledClickListener(OnDisabledClickListener)
     */
    public interface OnDisabledClickListener {
        void onDisabledClick();
    }
}
