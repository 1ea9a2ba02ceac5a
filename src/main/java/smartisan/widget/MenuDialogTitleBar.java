/*
 * A vertical title bar for menu dialogs, inflated from a layout, holding a title TextView and an
 * image button on each side. The constructor wires each button to forward clicks to a listener
 * field. It also makes screen readers visit the title, then the right button, then the left
 * button. Finally it attaches a shadow to the container, or falls back to a divider background.
 * Icons, title text, listeners and visibility are changed through setters after construction.
 */
package smartisan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import smartisan.util.IconDescriptions;
import smartisan.util.ViewElevationUtils;

public class MenuDialogTitleBar extends LinearLayout {

    public MenuDialogTitleBar(Context context) {
        this(context, null);
    }

    /**
     * Default selector drawables that setCancelIcon and setCompleteIcon pass to applyIconRes for
     * whichever side the caller picks.
     */
    private static final int cancelIconRes = R.drawable.standard_icon_cancel_selector;
    private static final int completeIconRes = R.drawable.standard_icon_complete_selector;
    private OnClickListener leftClickListener;
    private OnClickListener rightClickListener;
    /**
     * Read only in onAttachedToWindow, so setFocusOnAttach has an effect only when called before
     * the bar is attached to a window; by default focus goes to the title.
     */
    private boolean focusOnAttach = true;
    private TextView titleView;
    private ImageView rightImageView;
    private ImageView leftImageView;
    /**
     * Title size in sp, captured once from the inflated layout; setTitle reapplies it with each
     * new title.
     */
    private float titleTextSize;
    private ViewGroup titleBarContainer;
    private View shadowView;

    public MenuDialogTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuDialogTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.VERTICAL);
        // Inflating with attachToRoot true adds the layout's views as children of this bar, so
        // root is this view and the later lookups on root and on this search the same tree.
        View root = LayoutInflater.from(context).inflate(R.layout.menu_dialog_title_bar, this, true);

        titleView = (TextView) root.findViewById(R.id.title);

        rightImageView = (ImageView) root.findViewById(R.id.btn_cancel_right);
        leftImageView = (ImageView) root.findViewById(R.id.btn_cancel_left);

        // Installed once here and reading the field at click time, so
        // setOnRightButtonClickListener can swap or clear the listener later; with a null field a
        // click does nothing.
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightClickListener != null) {
                    rightClickListener.onClick(v);
                }
            }
        });
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftClickListener != null) {
                    leftClickListener.onClick(v);
                }
            }
        });

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MenuDialogTitleBar, defStyle, 0);
        ta.recycle();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // 标题字号以sp保存
        titleTextSize = titleView.getTextSize() / metrics.scaledDensity;
        titleView.setAccessibilityDelegate(new AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // setTraversalBefore and setTraversalAfter exist only from API level 22; below it
                // the default traversal order is left as is.
                if (Build.VERSION.SDK_INT >= 22) {
                    info.setTraversalBefore(rightImageView);
                }
            }
        });
        rightImageView.setAccessibilityDelegate(new AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (Build.VERSION.SDK_INT >= 22) {
                    // Together with the title's delegate this gives screen readers the order
                    // title, right button, left button.
                    info.setTraversalAfter(titleView);
                    info.setTraversalBefore(leftImageView);
                }
            }
        });
        titleBarContainer = (ViewGroup) findViewById(R.id.menu_dialog_title_bar_container);
        shadowView = BarHelper.newBuilder(getContext()).attachTo(titleBarContainer);
        // When the helper attaches no shadow view, a divider background stands in for it, and
        // setShadowVisible then has nothing to toggle.
        if (shadowView == null) {
            setTitleBarBackgroundResource(R.drawable.bottom_sheet_title_bar_divider_bg);
        }
        ViewElevationUtils.setElevationCompat(this, 0.1f);
        BarHelper.setBarIconScaleTouchListener(leftImageView);
        BarHelper.setBarIconScaleTouchListener(rightImageView);
    }

    /**
     * @param title 设置标题为对话框标题
     */
    public void setTitle(CharSequence title) {
        // Setting the size in sp along with the text restores the size captured in the
        // constructor, e.g. after a caller changed it through getTitleView.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
        titleView.setText(title);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // super is not called, so the default population of the event is skipped; only the class
        // and package names are set, and false is returned.
        event.setClassName(getClass().getName());
        event.setPackageName(getContext().getPackageName());
        return false;
    }

    public void setFocusOnAttach(boolean focusOnAttach) {
        this.focusOnAttach = focusOnAttach;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Turning off child clipping on the parent keeps anything this bar draws outside its own
        // bounds visible.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).setClipChildren(false);
        }
        if (focusOnAttach) {
            // Moves screen reader focus to the title when the bar appears, unless
            // setFocusOnAttach(false) was called before attach.
            titleView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
        }
    }

    /**
     * @see #setTitle(CharSequence)
     */
    public void setTitle(int res) {
        setTitle(getResources().getString(res));
    }

    /**
     * 设置标题是否以单行形式显示
     */
    public void setTitleSingleLine(boolean singleLine) {
        titleView.setSingleLine(singleLine);
    }

    /**
     * @return 获取标题
     */
    public TextView getTitleView() {
        return titleView;
    }

    @Deprecated
    public void setLeftButtonText(CharSequence title) {}

    @Deprecated
    public void setLeftButtonText(int res) {
        setLeftButtonText(getResources().getString(res));
    }

    public void setRightImageRes(int res) {
        rightImageView.setImageResource(res);
        boolean custom = IconDescriptions.applyIconDescription(rightImageView,res);
        BarHelper.applyScaleTouch(leftImageView, !custom);
    }

    /**
     * 设置buttons的可见性
     *
     * @param visibility visibility
     */
    public void setRightButtonVisibility(int visibility) {
        rightImageView.setVisibility(visibility);
    }

    /**
     * Get right button.
     */
    @Deprecated
    public TextView getRightButton() {
        // Returns a new TextView that is not part of this bar, so changes made to it have no
        // visible effect.
        return new TextView(getContext());
    }

    public ImageView getRightImageView() {
        return rightImageView;
    }

    @Deprecated
    public void setRightButtonText(CharSequence title) {}

    @Deprecated
    public void setRightButtonText(int resId) {
        setRightButtonText(getResources().getString(resId));
    }

    /**
     * Sets the click listener for right button.
     *
     * @param listener 监听OnClickListener
     */
    public void setOnRightButtonClickListener(OnClickListener listener) {
        rightClickListener = listener;
    }

    // ********** left部分 **********

    public void setLeftImageViewRes(int res) {
        leftImageView.setImageResource(res);
        boolean custom = IconDescriptions.applyIconDescription(leftImageView,res);
        BarHelper.applyScaleTouch(leftImageView, !custom);
    }


    /**
     * 设置buttons的可见性
     *
     * @param visibility visibility
     */
    public void setLeftButtonVisibility(int visibility) {
        leftImageView.setVisibility(visibility);
    }

    /**
     * Get left button.
     */
    @Deprecated
    public TextView getLeftButton() {
        return new TextView(getContext());
    }

    public ImageView getLeftImageView() {
        return leftImageView;
    }

    /**
     * Sets the click listener for left button.
     *
     * @param listener 监听OnClickListener
     */
    public void setOnLeftButtonClickListener(OnClickListener listener) {
        leftClickListener = listener;
    }

    @Deprecated
    public int getTopShadowHeight() {
        // Always returns 0, whatever shadow is attached.
        return 0;
    }

    public void setShadowVisible(boolean visible) {
        // Does nothing when the constructor fell back to the divider background; hiding uses GONE,
        // so the shadow view takes no layout space.
        if (shadowView != null) {
            shadowView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setTitleBarBackgroundResource(int resId) {
        titleBarContainer.setBackgroundResource(resId);
    }

    public ViewGroup getTitleBarContainer() {
        return titleBarContainer;
    }

    public void setCancelIcon(boolean left) {
        applyIconRes(left, cancelIconRes);
    }

    public void setCompleteIcon(boolean left) {
        applyIconRes(left, completeIconRes);
    }

    private void applyIconRes(boolean left, int res) {
        // true targets the left image and false the right; either setter also applies the icon
        // description for the chosen side.
        if (left) {
            setLeftImageViewRes(res);
        } else {
            setRightImageRes(res);
        }
    }
}
