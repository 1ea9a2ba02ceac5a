/*
 * Abstract base that holds what every popup shares: the context, the wrapped PopupWindow, an arrow
 * flag, clamped vertical margin, window width and two listeners. Subclasses must assign context
 * before setWindowWidth gets a width of zero or less, and must create popupWindow before dismiss
 * has any effect.
 */
package smartisan.tablet.widget;

import android.content.Context;
import android.widget.PopupWindow;

import smartisan.widget.R;

public abstract class BasePopupWindow {
    protected Context context;
    protected PopupWindow popupWindow;
    private boolean showArrow;
    private int verticalMargin;
    private int maxVerticalMargin;
    private int windowWidth;
    private PopupWindow.OnDismissListener dismissListener;
    private PopupListeners.OnShowListener showListener;

    public void setOnShowListener(PopupListeners.OnShowListener listener) {
        this.showListener = listener;
    }

    /**
     * This does nothing until a popup window exists. The content view is detached after
     * dismissing, and the dismiss listener is then called directly, without checking whether the
     * window was showing.
     */
    public void dismiss() {
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
            this.popupWindow.setContentView(null);
            if (this.dismissListener != null) {
                this.dismissListener.onDismiss();
            }
        }
    }

    public void setDismissListener(PopupWindow.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setShowArrow(boolean show) {
        this.showArrow = show;
    }

    /**
     * Clamps into the range 0 to maxVerticalMargin; for example, with a maximum of 20, a margin of
     * -5 stores 0 and 30 stores 20.
     */
    public void setVerticalMargin(int margin) {
        if (margin < 0) {
            this.verticalMargin = 0;
        } else if (margin > this.maxVerticalMargin) {
            this.verticalMargin = this.maxVerticalMargin;
        } else {
            this.verticalMargin = margin;
        }

    }

    /**
     * Any width of zero or less falls back to the global popup width dimension, read in pixels
     * from the context's resources.
     */
    public void setWindowWidth(int width) {
        if (width > 0) {
            this.windowWidth = width;
        } else {
            this.windowWidth = this.context.getResources().getDimensionPixelSize(R.dimen.revone_global_popupwindow_width);
        }

    }
}
