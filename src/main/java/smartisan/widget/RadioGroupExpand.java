/*
 * Builds a horizontal bar of equally wide tab buttons from tab descriptions. Callers create tabs
 * with createTab or newTab, append them with addTab and set the styling fields. They then call
 * buildTabs, which turns each tab into a TabButton with an icon, optional text, a background and a
 * double-tap listener, then checks the default tab and sizes the bar. The styling setters only
 * store values, so they take effect only when called before buildTabs.
 */
package smartisan.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import java.util.LinkedList;

public class RadioGroupExpand extends RadioGroup {
    private LinkedList<TabItem> tabs = new LinkedList<>();
    /**
     * Filled by the setOnLongClickListener override instead of being registered on the group;
     * package-visible so other classes in this package can read it.
     */
    View.OnLongClickListener longClickListener = null;
    /**
     * Registered on the view tree at the end of buildTabs.
     */
    final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new GlobalLayoutListener(this);
    private int textStyle = 0;
    /**
     * A value of 0 in tabColor, tabBackground or tabTextSize means the built-in default resource
     * is used instead.
     */
    private int tabColor = 0;
    private int tabBackground = 0;
    private int tabTextSize = 0;
    private Typeface typeface = null;
    /**
     * Set by applyText when any tab has text; buildTabs uses it to pick the bar height.
     */
    private boolean hasTabText = false;
    /**
     * Tab id to check first; 0 or less, or an id that no tab has, selects the first tab instead.
     */
    private int selectedTabId;

    public RadioGroupExpand(Context context) {
        super(context);
    }

    public RadioGroupExpand(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabItem newTab(int tabId, int textRes, int iconRes, TabDoubleTapListener doubleTapListener) {
        return createTab(tabId, textRes, iconRes, doubleTapListener);
    }

    public void setTabColor(int colorID) {
        this.tabColor = colorID;
    }

    public void setTabTextSize(int size) {
        this.tabTextSize = size;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setTextStyle(int style) {
        this.textStyle = style;
    }

    public void setTabBackgroundDrawable(int backgroundDrawableID) {
        this.tabBackground = backgroundDrawableID;
    }

    public void setDefaultSelectedTab(int tabId) {
        this.selectedTabId = tabId;
    }

    /**
     * Only builds the description; the tab appears only after it is passed to addTab and buildTabs
     * runs.
     */
    public TabItem createTab(int tabId, int textRes, int iconRes, TabDoubleTapListener doubleTapListener) {
        TabItem tab = new TabItem(this);
        tab.mId = tabId;
        tab.mTextRes = textRes;
        tab.mIconRes = iconRes;
        tab.mDoubleTapListener = doubleTapListener;
        return tab;
    }

    public void addTab(TabItem tab) {
        this.tabs.add(tab);
    }

    public void buildTabs() {
        View.OnLongClickListener longClickWrapper = new TabLongClickListener(this);
        // The default index is resolved once, before any button exists.
        int defaultTabId = getSelectedTabIndex();
        setOrientation(0);
        // A weight sum equal to the tab count, together with zero width and weight 1 per button,
        // gives every tab an equal share of the width; with 4 tabs each gets a quarter. The one
        // params object below is shared by all buttons.
        setWeightSum(this.tabs.size());
        LayoutParams params = new LayoutParams(0, -1, 1.0f);
        for (int i = 0; i < this.tabs.size(); i++) {
            TabItem tab = this.tabs.get(i);
            RadioButton tabButton = new TabButton(getContext());
            applyIcon(tabButton, tab);
            applyText(tabButton, tab);
            tabButton.setId(tab.mId);
            tabButton.setLayoutParams(params);
            tabButton.setOnLongClickListener(longClickWrapper);
            // Exactly one button is checked, the one at the resolved index.
            tabButton.setChecked(defaultTabId == i);
            tabButton.setButtonDrawable(null);
            ((TabButton) tabButton).setOnDoubleTapListener(tab.mDoubleTapListener);
            // A custom background resource wins; otherwise tabs with text get the full selector
            // and icon-only tabs the lite one.
            if (this.tabBackground > 0) {
                tabButton.setBackground(getResources().getDrawable(this.tabBackground));
            } else {
                tabButton.setBackground(getResources().getDrawable(tab.mTextRes > 0 ? DrawableRes.smartisan_bottom_tab_bg_selector : DrawableRes.smartisan_bottom_tab_lite_bg_selector));
            }
            addView(tabButton);
        }
        // This runs after the loop, so one tab with text is enough to give the whole bar the
        // taller height. getLayoutParams must be non-null here, so the bar needs layout params
        // from inflation or from its parent before buildTabs is called.
        if (this.hasTabText) {
            getLayoutParams().height = getResources().getDimensionPixelOffset(DimenRes.smartisan_bottom_bar_height);
        } else {
            getLayoutParams().height = getResources().getDimensionPixelOffset(DimenRes.smartisan_bottom_bar_height_only_icon);
        }
        getViewTreeObserver().addOnGlobalLayoutListener(this.globalLayoutListener);
    }

    /**
     * Adds a new shadow ImageView above this bar inside its RelativeLayout parent, and each call
     * adds another one. The ABOVE rule uses this view's id, so the bar needs an id. Any other
     * parent type throws IllegalArgumentException.
     */
    final void showShadow() {
        ViewParent p = getParent();
        if (p instanceof RelativeLayout) {
            RelativeLayout rp = (RelativeLayout) p;
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlp.addRule(RelativeLayout.ABOVE, getId());
            View shadow = new ImageView(getContext());
            shadow.setId(IdRes.id_smartisan_bar_shadow);
            shadow.setBackgroundResource(DrawableRes.tab_bar_shadow);
            rp.addView(shadow, rlp);
            return;
        }
        throw new IllegalArgumentException("Parent must be a RelativeLayout when showing the shadow.");
    }

    /**
     * Returns the position of the tab whose id matches selectedTabId. It falls back to 0 when
     * there are no tabs, when the id is 0 or negative, or when nothing matches. Example: ids 5, 7
     * and 9 with selectedTabId 7 give 1.
     */
    private int getSelectedTabIndex() {
        if (this.tabs.size() == 0) {
            return 0;
        }
        if (this.selectedTabId <= 0) {
            return 0;
        }
        for (int i = 0; i < this.tabs.size(); i++) {
            if (this.tabs.get(i).mId == this.selectedTabId) {
                return i;
            }
        }
        return 0;
    }

    private void applyIcon(RadioButton tabButton, TabItem tab) {
        if (tab.mIconRes == 0) {
            // The default icon is written back into the tab, so building changes the TabItem
            // itself.
            tab.mIconRes = DrawableRes.smartisan_bottom_tab_icon_selector;
        }
        Drawable iconDrawable = getResources().getDrawable(tab.mIconRes);
        int iconWH = getResources().getDimensionPixelOffset(DimenRes.smartisan_bottom_bar_icon_max_height);
        // Every icon is scaled to a square of the maximum icon height, whatever its intrinsic
        // size.
        iconDrawable.setBounds(0, 0, iconWH, iconWH);
        tabButton.setCompoundDrawables(null, iconDrawable, null, null);
        tabButton.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(DimenRes.smartisan_bottom_bar_drawablePadding));
        // With text, a fixed top padding is used; without text the icon is centred in the
        // icon-only bar height. Example: a 48 px bar and a 24 px icon give 12 px of top padding.
        tabButton.setPadding(0, tab.mTextRes > 0 ? getResources().getDimensionPixelOffset(DimenRes.smartisan_bottom_bar_paddingTop) : (getResources().getDimensionPixelOffset(DimenRes.smartisan_bottom_bar_height_only_icon) - iconWH) / 2, 0, 0);
    }

    private void applyText(RadioButton tabButton, TabItem tab) {
        if (tab.mTextRes > 0) {
            this.hasTabText = true;
            tabButton.setText(tab.mTextRes);
            if (this.tabTextSize > 0) {
                // tabTextSize is taken as pixels, not scaled units.
                tabButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.tabTextSize);
            } else {
                tabButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(DimenRes.smartisan_bottom_bar_name_size));
            }
            tabButton.setTypeface(this.typeface, this.textStyle);
            if (this.tabColor > 0) {
                tabButton.setTextColor(getResources().getColorStateList(this.tabColor));
            } else {
                tabButton.setTextColor(getResources().getColorStateList(ColorRes.bottom_tab_text_color));
            }
            tabButton.setButtonDrawable(new ColorDrawable(0));
            tabButton.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            tabButton.setEllipsize(TextUtils.TruncateAt.END);
            tabButton.setSingleLine();
        }
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener l) {
        // Does not call super, so the group itself never gets a long-click listener; the buttons
        // use the wrapper set in buildTabs.
        this.longClickListener = l;
    }
}
