/*
 * Builds ready-made popups on top of AnchorPopupWindow. createListPopup creates a height-capped,
 * round-cornered list, makes it the popup content, and installs a wrapper that puts it in a
 * background FrameLayout with an elevation shadow each time the popup is shown.
 */
package popup;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import listmenu.MaxHeightListView;
import smartisan.widget.R;

public class PopupMenuBuilder {
    /**
     * The popup's height always wraps its content, so only the width is chosen here.
     */
    public static AnchorPopupWindow createPopup(Context context, int width) {
        return new AnchorPopupWindow(context, width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static AnchorPopupWindow createListPopup(final Context context, int width, int height, BaseAdapter adapter, AdapterView.OnItemClickListener listener) {
        // The list view's max height is what actually limits the popup's height, because the popup
        // itself wraps content.
        final ListView listView = createListView(context, height);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);
        AnchorPopupWindow popup = createPopup(context, width).setContent(listView).setWrapper(new AnchorPopupWindow.ContentWrapper() {
            @Override
            public View wrap(View view, int width, int height, AnchorPopupWindow.PositionInfo info) {
                FrameLayout layout = new FrameLayout(context);
                // wrap runs on every show and builds a new FrameLayout each time, so the list must
                // first be detached from the previous layout; a view can have only one parent.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                layout.addView(view);
                layout.setBackgroundResource(R.drawable.smtui_pop_list_menu_bg);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    layout.setElevation(50);
                    layout.setOutlineProvider(new ViewOutlineProvider() {
                        @Override
                        public void getOutline(View view, Outline outline) {
                            // The shadow outline follows the layout's background drawable, with
                            // its alpha lowered to 0.3 so the shadow is lighter.
                            BACKGROUND.getOutline(view, outline);
                            outline.setAlpha(0.3f);

                        }
                    });
                }
                return layout;
            }
        });
        // Touches outside the window are delivered to it, so outside taps can dismiss the popup.
        popup.setOutsideTouchable(true);

        if (Build.VERSION.SDK_INT >= 21) {
            popup.setElevation(50);
        }

        return popup;
    }

    private static ListView createListView(Context context, int height) {
        ListView listView = new MaxHeightListView(context, height);
        listView.setVerticalScrollBarEnabled(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The list is clipped to a rounded rectangle that covers its full bounds, so rows and
            // the selector follow the same corners as the background.
            listView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    Rect outlineRect = new Rect(0, 0,
                            view.getWidth(),
                            view.getHeight());

                    outline.setRoundRect(outlineRect,
                            view.getResources().getDimensionPixelOffset(R.dimen.smtui_popup_list_menu_corner_radius));
                }
            });
            listView.setClipToOutline(true);
        }

        Drawable divider = context.getDrawable(R.drawable.list_divider_drawable);
        listView.setDivider(divider);
        listView.setSelector(R.drawable.smt_popup_menu_list_selector);

        return listView;
    }
}
