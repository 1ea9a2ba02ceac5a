// Stand-in for the Smartisan OS widget class smartisan.widget.ShadowDrawable: wraps a view's
// background in a layer list whose bottom layer is the shadow drawable, and sets it on the view.
package smartisan.widget;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

class ShadowDrawable extends LayerDrawable {
    private final Drawable backgroundDrawable;
    private boolean projectBackwards;

    private ShadowDrawable(Drawable shadow, Drawable background) {
        super(new Drawable[]{shadow, background});
        this.backgroundDrawable = background;
    }

    static void attach(View view, Drawable background, int shadowRes, boolean projectBackwards) {
        ShadowDrawable drawable = new ShadowDrawable(view.getContext().getDrawable(shadowRes), background);
        drawable.setProjectBackwards(projectBackwards);
        view.setBackground(drawable);
    }

    Drawable getBackgroundDrawable() {
        return backgroundDrawable;
    }

    /** Whether the shadow may be drawn outside the view, on its parent (kept; the layers draw in the view). */
    void setProjectBackwards(boolean projectBackwards) {
        this.projectBackwards = projectBackwards;
    }
}
