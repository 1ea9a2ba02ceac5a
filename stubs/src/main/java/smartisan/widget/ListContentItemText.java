// Stand-in for the Smartisan OS widget smartisan.widget.ListContentItemText: a list row (the
// library's ListContentItem) with a text on the right (id "text"), set by setSubtitle.
package smartisan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ListContentItemText extends ListContentItem {
    private TextView subtitleView;

    public ListContentItemText(Context context) {
        this(context, null);
    }

    public ListContentItemText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListContentItemText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initRightView() {
        subtitleView = (TextView) findViewById(R.id.text);
    }

    @Override
    protected int getDefaultRightLayout() {
        return R.layout.list_content_right_text;
    }

    public void setSubtitle(CharSequence text) {
        subtitleView.setText(text);
    }

    public void setSubtitle(int textRes) {
        subtitleView.setText(textRes);
    }
}
