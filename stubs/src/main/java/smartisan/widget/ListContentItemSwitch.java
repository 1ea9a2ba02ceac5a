// Stand-in for the Smartisan OS widget smartisan.widget.ListContentItemSwitch: a list row (the
// library's ListContentItem) with a platform Switch on the right.
package smartisan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

public class ListContentItemSwitch extends ListContentItem {
    private Switch switchView;

    public ListContentItemSwitch(Context context) {
        this(context, null);
    }

    public ListContentItemSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListContentItemSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initRightView() {
        switchView = (Switch) findViewById(R.id.item_switch);
    }

    @Override
    protected int getDefaultRightLayout() {
        return R.layout.list_content_right_switch;
    }

    public void setChecked(boolean checked) {
        switchView.setChecked(checked);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        switchView.setOnCheckedChangeListener(listener);
    }
}
