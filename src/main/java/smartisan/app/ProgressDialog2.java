package smartisan.app;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import smartisan.widget.R;

/**
 * Shows an indeterminate progress spinner with an optional title and message in a borderless,
 * transparent-background dialog. Views are created only in onCreate, so setters called earlier
 * store their values in pending fields, and onCreate applies them once the views exist. A non-null
 * progressBar is the sign that onCreate has run.
 */
public class ProgressDialog2 extends Dialog {
    private TextView titleView;
    private ProgressBar progressBar;
    private TextView messageView;
    private CharSequence pendingTitle;
    private Drawable pendingDrawable;
    private CharSequence pendingMessage;
    private Context context;

    public ProgressDialog2(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.smartisan_progress_dialog, null);
        this.titleView = (TextView) inflate.findViewById(R.id.progress_dialog_title);
        this.progressBar = (ProgressBar) inflate.findViewById(R.id.progress);
        this.messageView = (TextView) inflate.findViewById(R.id.message);
        // The spinner is always indeterminate, and no progress value can be set.
        this.progressBar.setIndeterminate(true);
        // Pending values are applied before the content is attached. A null pending value is
        // skipped, so the layout's own state stays.
        if (this.pendingTitle != null) {
            setTitle(this.pendingTitle);
        }
        if (this.pendingDrawable != null) {
            setIndeterminateDrawable(this.pendingDrawable);
        }
        if (this.pendingMessage != null) {
            setMessage(this.pendingMessage);
        }
        // FEATURE_NO_TITLE must be requested before setContentView, which otherwise throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // With FLAG_ALT_FOCUSABLE_IM set, the window does not interact with the input method.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setContentView(inflate);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(this.context.getText(titleId));
    }

    // Values set before onCreate are kept and applied once the views exist
    @Override
    public void setTitle(CharSequence charSequence) {
        // Uses progressBar as the marker that onCreate has run. After that, the title view is made
        // VISIBLE whenever a title is set.
        if (this.progressBar != null) {
            this.titleView.setText(charSequence);
            this.titleView.setVisibility(View.VISIBLE);
            return;
        }
        this.pendingTitle = charSequence;
    }

    public void setIndeterminateDrawableResource(int resId) {
        // Loads the drawable from resources, then applies it now or stores it for onCreate.
        setIndeterminateDrawable(this.context.getResources().getDrawable(resId));
    }

    public void setIndeterminateDrawable(Drawable drawable) {
        if (this.progressBar != null) {
            this.progressBar.setIndeterminateDrawable(drawable);
        } else {
            this.pendingDrawable = drawable;
        }
    }

    public void setMessage(int messageId) {
        setMessage(this.context.getText(messageId));
    }

    public void setMessage(CharSequence charSequence) {
        // As with the title, the message is stored until onCreate runs, and it is shown by making
        // the view VISIBLE.
        if (this.progressBar != null) {
            this.messageView.setText(charSequence);
            this.messageView.setVisibility(View.VISIBLE);
            return;
        }
        this.pendingMessage = charSequence;
    }
}
