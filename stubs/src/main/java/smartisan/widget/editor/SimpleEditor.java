// Stand-in for the Smartisan OS widget smartisan.widget.editor.SimpleEditor: a frame around one
// platform EditText. android:text, android:hint and android:inputType in XML go to the EditText.
package smartisan.widget.editor;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;

public class SimpleEditor extends FrameLayout {
    private static final int[] ATTRS = {android.R.attr.text, android.R.attr.hint, android.R.attr.inputType};

    private final EditText editor;

    public SimpleEditor(Context context) {
        this(context, null);
    }

    public SimpleEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        editor = new EditText(context);
        editor.setBackground(null);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        editor.setText(a.getText(0));
        editor.setHint(a.getText(1));
        if (a.hasValue(2)) {
            editor.setInputType(a.getInt(2, InputType.TYPE_CLASS_TEXT));
        }
        a.recycle();
        addView(editor, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public EditText getEditor() {
        return editor;
    }

    public EditText getEditText() {
        return editor;
    }

    public void setText(CharSequence text) {
        editor.setText(text);
    }

    public void setText(int resId) {
        editor.setText(resId);
    }

    /** Paragraph mode: several lines, text starting at the top. */
    public void setParagraphMode(boolean paragraph) {
        editor.setSingleLine(!paragraph);
        editor.setGravity(paragraph ? Gravity.TOP | Gravity.START : Gravity.CENTER_VERTICAL | Gravity.START);
    }

    public void setSingleLine(boolean singleLine) {
        editor.setSingleLine(singleLine);
    }

    public void setInputType(int type) {
        editor.setInputType(type);
    }
}
