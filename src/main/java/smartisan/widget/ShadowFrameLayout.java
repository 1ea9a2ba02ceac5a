/*
 * A frame layout that can show a shadow child, whose background resource and visibility are set
 * through its public setters. Both setters do nothing while no shadow view is held.
 */
package smartisan.widget;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

public class ShadowFrameLayout extends FrameLayout {
    public static final int BOTTOM_BAR_SHADOW = R.drawable.bottom_bar_shadow;
    public static final int TITLE_BAR_SHADOW = R.drawable.title_bar_shadow;
    private int shadowBackgroundRes;
    private View shadowView;

    public void setShadowBackgroundRes(int value) {
        this.shadowBackgroundRes = value;
        this.updateShadowBackground();
    }

    public void setShadowVisible(boolean isVisible) {
        if (this.shadowView == null)
            return;

        // 0 and 8 are View.VISIBLE and View.GONE, so a hidden shadow takes no layout space.
        this.shadowView.setVisibility(isVisible ? 0 : 8);
    }

    private void updateShadowBackground() {
        if (this.shadowView == null)
            return;

        this.shadowView.setBackgroundResource(this.shadowBackgroundRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parentView = this.getParent();
        if (!(parentView instanceof ViewGroup))
            return;
        ((ViewGroup) parentView).setClipChildren(false);
    }

    protected ShadowFrameLayout() {
        super(null);
    }
}
