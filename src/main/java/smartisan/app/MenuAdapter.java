/*
 * Supplies menu rows that pair each label with the click listener at the same index. getView
 * inflates or reuses a ShadowButton row, styles the first row differently when highlightFirstItem
 * is set, and attaches a click handler. When a row is clicked, it first dismisses the host dialog
 * or popup, whichever was set last, and then calls the row's listener.
 */
package smartisan.app;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import smartisan.tablet.widget.BasePopupWindow;
import smartisan.widget.R;
import smartisan.widget.ShadowButton;

public class MenuAdapter extends BaseAdapter {
    private Context context;
    /**
     * These initial lists are replaced by the constructor.
     */
    private List<String> items = new ArrayList<>();
    private List<View.OnClickListener> listeners = new ArrayList<>();
    private Dialog dialog;
    private BasePopupWindow popupWindow;
    private boolean highlightFirstItem = false;

    public MenuAdapter(Context context, List<String> items, List<View.OnClickListener> listeners) {
        this(context, items, listeners, false);
    }

    public MenuAdapter(Context context, List<String> items, List<View.OnClickListener> listeners, boolean highlightFirstItem) {
        this.context = context;
        this.items = items;
        this.listeners = listeners;
        // The fields are assigned before the check, but construction fails with
        // IllegalArgumentException when either list is null or their sizes differ, because row i
        // uses items.get(i) with listeners.get(i). Both lists are held by reference, so later
        // changes to them show through.
        if (items == null || listeners == null || items.size() != listeners.size()) {
            throw new IllegalArgumentException();
        }
        this.highlightFirstItem = highlightFirstItem;
    }

    /**
     * Only one host is held at a time. Setting a dialog clears the popup and vice versa, so a
     * click dismisses at most one of them.
     */
    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
        this.popupWindow = null;
    }

    public void setPopupWindow(BasePopupWindow basePopupWindow) {
        this.popupWindow = basePopupWindow;
        this.dialog = null;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position.
        return (long) i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        View itemView = view;
        if (itemView == null) {
            itemView = LayoutInflater.from(this.context).inflate(R.layout.menu_dialog_list_item, null);
        }
        // The background is set on every call because a recycled row may previously have been the
        // highlighted first row.
        if (this.highlightFirstItem && i == 0) {
            itemView.setBackgroundResource(R.drawable.recent_call_item_selector);
            int dimensionPixelSize = this.context.getResources().getDimensionPixelSize(R.dimen.recent_call_padding_left);
            itemView.setPadding(dimensionPixelSize, 0, dimensionPixelSize, 0);
        } else {
            itemView.setBackgroundResource(R.drawable.menu_dialog_item_selector);
        }
        // The cast requires the root view of menu_dialog_list_item to be a ShadowButton.
        final ShadowButton button = (ShadowButton) itemView;
        button.setText(this.items.get(i));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host is dismissed before the item's listener runs, so the listener sees it
                // already closed. With no host set, only the listener runs.
                if (MenuAdapter.this.dialog != null) {
                    MenuAdapter.this.dialog.dismiss();
                }
                if (MenuAdapter.this.popupWindow != null) {
                    MenuAdapter.this.popupWindow.dismiss();
                }
                MenuAdapter.this.listeners.get(i).onClick(button);
            }
        });
        return itemView;
    }
}
