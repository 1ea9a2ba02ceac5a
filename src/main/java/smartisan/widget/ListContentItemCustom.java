/*
 * Builds an item whose mid and right areas are empty unless customMidView or customRightView
 * attributes supply layouts; only the base left icon layout is inflated by default.
 */
package smartisan.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ListContentItemCustom extends ListContentItem {
    public ListContentItemCustom(Context context) {
        this(context, null);
    }

    public ListContentItemCustom(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListContentItemCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after the base constructor's setIcon, which sets the flexible-space padding when no
        // icon is set; this resets it to zero.
        setMidContentPaddingLeft(0);
    }

    @Override
    protected int getDefaultMidLayout() {
        // Zero makes inflateContent skip the mid area.
        return 0;
    }

    @Override
    protected void initRightView() {
    }

    /**
     * @return the resId of right-area layout.
     * <code>zero</code> indicate no right-area content.
     */
    @Override
    protected int getDefaultRightLayout() {
        return 0;
    }
}
