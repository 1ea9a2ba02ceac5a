// Stand-in for the Smartisan OS widget smartisan.widget.editor.LabelEditor: a label (android:text
// in XML) left of one platform EditText (android:hint and android:inputType in XML).
package smartisan.widget.editor;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LabelEditor extends LinearLayout {
    private static final int[] ATTRS = {android.R.attr.text, android.R.attr.hint, android.R.attr.inputType};

    private final EditText editor;

    public LabelEditor(Context context) {
        this(context, null);
    }

    public LabelEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView label = new TextView(context);
        editor = new EditText(context);
        editor.setBackground(null);
        editor.setSingleLine(true);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        label.setText(a.getText(0));
        editor.setHint(a.getText(1));
        if (a.hasValue(2)) {
            editor.setInputType(a.getInt(2, InputType.TYPE_CLASS_TEXT));
        }
        a.recycle();
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(editor, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public EditText getEditor() {
        return editor;
    }
}
