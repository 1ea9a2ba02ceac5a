/*
 * Extends EditText to pass each completion committed by the input method to one optional listener,
 * after the default handling has run.
 */
package smartisan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.CompletionInfo;
import android.widget.EditText;

public class SearchBarEditText extends EditText {

    private EditCompletionListener listener;

    public SearchBarEditText(Context context) {
        super(context);
    }

    public SearchBarEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchBarEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setListener(EditCompletionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCommitCompletion(CompletionInfo text) {
        super.onCommitCompletion(text);
        if (listener != null) {
            listener.onCommitCompletion2(text);
        }
    }

    /**
     * The interface is package-private, so outside code reaches it only by subclassing
     * EmptyEditCompletionListener, the public no-op implementation that SearchBar also extends.
     */
    interface EditCompletionListener {
        void onCommitCompletion2(CompletionInfo text);
    }

    public static class EmptyEditCompletionListener implements EditCompletionListener {

        @Override
        public void onCommitCompletion2(CompletionInfo text) {
        }
    }

}
