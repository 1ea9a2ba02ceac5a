// Stand-in for the Smartisan OS widget smartisan.widget.TipsView: a line of tip text under a form
// field, shown or hidden by the screen.
package smartisan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TipsView extends TextView {
    public TipsView(Context context) {
        this(context, null);
    }

    public TipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
