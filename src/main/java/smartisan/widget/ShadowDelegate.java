/*
 * Decides whether a view's background drawable gets wrapped in a ShadowDrawable, based on the
 * smt_shadow_enabled and smt_shadow_project attributes, which default to true. The setters only
 * change the stored flags, and the new values take effect on the next applyShadow call.
 */
package smartisan.widget;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

class ShadowDelegate {
    private View view;
    private boolean shadowEnabled;
    private boolean shadowProject;

    public ShadowDelegate(View view, AttributeSet attributeSet, int i) {
        this.view = view;
        TypedArray obtainStyledAttributes = view.getContext().obtainStyledAttributes(attributeSet, R.styleable.SmtShadow, i, 0);
        this.shadowEnabled = obtainStyledAttributes.getBoolean(R.styleable.SmtShadow_smt_shadow_enabled, true);
        this.shadowProject = obtainStyledAttributes.getBoolean(R.styleable.SmtShadow_smt_shadow_project, true);
        obtainStyledAttributes.recycle();
    }

    /**
     * Returns true when the view's background already wraps this exact drawable, in which case
     * only the projection flag is refreshed, or when a new wrapper is attached. Returns false when
     * shadows are off or the drawable is itself a ShadowDrawable.
     */
    public boolean applyShadow(Drawable drawable, int scaleDenominator) {
        if ((this.view.getBackground() instanceof ShadowDrawable)
                && ((ShadowDrawable) this.view.getBackground()).getBackgroundDrawable() == drawable) {
            ((ShadowDrawable) this.view.getBackground()).setProjectBackwards(this.shadowProject);
            return true;
        } else if (!this.shadowEnabled || (drawable instanceof ShadowDrawable)) {
            return false;
        } else {
            ShadowDrawable.attach(this.view, drawable, scaleDenominator, this.shadowProject);
            return true;
        }
    }

    public void setShadowEnabled(boolean enabled) {
        this.shadowEnabled = enabled;
    }

    public void setShadowProject(boolean project) {
        this.shadowProject = project;
    }

    boolean isShadowEnabled() {
        return this.shadowEnabled;
    }

    boolean supportsProjection() {
        // True only from API 29 on.
        return Build.VERSION.SDK_INT > 28;
    }
}
