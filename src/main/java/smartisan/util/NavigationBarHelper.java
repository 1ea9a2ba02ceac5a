/*
 * Adjusts views when the navigation bar shows or hides, but only where shouldAdjustForNavBar
 * allows it. A callback is bound to a view, called once with the state read from global settings,
 * and may also be called from system UI visibility changes.
 * setBottomPaddingWhenNavigationBarStatusChange builds such a callback that moves a view's bottom
 * padding.
 */
package smartisan.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;

import smartisan.SmartisanCompat.ExtDisplayHelper;
import smartisan.widget.letters.QuickBarEx;

public class NavigationBarHelper {

    public static void setBottomPaddingWhenNavigationBarStatusChange(View paddingTarget) {
        View view = paddingTarget;
        if (view instanceof QuickBarEx) {
            // For a QuickBarEx the padding goes on its letter bar, not on the wrapper.
            view = ((QuickBarEx) view).getLetterBar();
        }
        final View target = view;
        final boolean clipToPadding = target instanceof ListView || target instanceof ScrollView;
        // The original padding is captured once, so repeated callbacks set an absolute value and
        // never add up. Example: 20 becomes 92 while the bar is hidden and goes back to 20 when it
        // shows.
        final int paddingBottom = target.getPaddingBottom();
        NavigationBarHelper.bindNavigationBarCallback(target, new NavigationBarCallback() {
            @Override
            public void onNavigationBarChanged(boolean showNavigationBar) {
                int bottomPadding = paddingBottom + (showNavigationBar ? 0 : 72);
                target.setPadding(target.getPaddingLeft(), target.getPaddingTop(),
                        target.getPaddingRight(), bottomPadding);
                // Lets ListView and ScrollView content scroll into the added padding; both are
                // ViewGroups, so the cast holds.
                if (clipToPadding) {
                    ((ViewGroup) target).setClipToPadding(false);
                }
            }
        }, true);
    }

    public static void registerNavigationBarCallback(View rootView, boolean invokeImmediately) {
        // A no-op unless the root view implements the callback itself.
        if (rootView instanceof NavigationBarCallback) {
            bindNavigationBarCallback(rootView, (NavigationBarCallback) rootView, invokeImmediately);
        }
    }

    public static void bindNavigationBarCallback(View rootView,
            final NavigationBarCallback callback, boolean invokeImmediately) {
        if (rootView == null) {
            return;
        }
        final Context context = rootView.getContext();
        boolean adjustForNavBar = shouldAdjustForNavBar(context);
        boolean canAdjust = callback != null;
        // invokeImmediately only decides whether the visibility listener is installed. The
        // callback fires once in both branches whenever adjustment applies and a callback is
        // present. Example: false, true and non-null clears the listener and still calls the
        // callback once.
        if (!invokeImmediately || !adjustForNavBar || !canAdjust) {
            // Any listener set earlier is removed, so a later system UI change does not notify.
            rootView.setOnSystemUiVisibilityChangeListener(null);
            if (!(!adjustForNavBar || !canAdjust)) {
                callback.onNavigationBarChanged(hasNavigationBar(context));
            }
        } else {
            rootView.setOnSystemUiVisibilityChangeListener(
                    new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int vis) {
                            NavigationBarHelper.notifyNavigationBarState(callback, vis);
                        }
                    });
            callback.onNavigationBarChanged(hasNavigationBar(context));
        }
    }

    public static boolean shouldAdjustForNavBar(Context context) {
        boolean isPortrait =
                context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        boolean extDisplay = ExtDisplayHelper.isValidExtDisplayId(context);
        boolean delta = DeviceUtils.isDeltaDevice();
        // True only in portrait, off any external display, on a device whose name contains
        // "delta".
        if (!extDisplay && isPortrait && delta) {
            return true;
        }
        return false;
    }

    public static boolean hasNavigationBar(Context context) {
        // Below API 17, or when either global setting is nonzero, the bar counts as absent;
        // missing settings read as 0, which means present.
        if (Build.VERSION.SDK_INT < 17
                || Settings.Global.getInt(context.getContentResolver(), "navigation_bar_mode", 0) != 0
                || Settings.Global.getInt(context.getContentResolver(), "nav_fixed_mode", 0) != 0) {
            return false;
        }
        return true;
    }

    public static void notifyNavigationBarState(NavigationBarCallback callback,
            int visibility) {
        // Only the exact values 2 (hidden) and 0 (shown) notify; combined flags such as 3 match
        // neither branch and are ignored.
        if (visibility == 2) {
            callback.onNavigationBarChanged(false);
        } else if (visibility == 0) {
            callback.onNavigationBarChanged(true);
        }
    }

    public interface NavigationBarCallback {
        void onNavigationBarChanged(boolean showNavigationBar);
    }
}
