/*
 * Shows toasts from any thread; a call made off the main thread is posted to a main-looper
 * Handler. Plain toasts share one static slot: each new message cancels the previous toast, so
 * only the latest stays visible. showNotify shows a CustomToast bound to a binder token and keeps
 * a shown-count in the ui_notify_control preferences, refusing once the limit is passed.
 */
package com.draberen.reader.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.draberen.reader.ReaderApplication;

public class ToastUtils {

    /**
     * Read and written only in showToast, which runs on the main thread through both paths of
     * show.
     */
    private static Toast toast = null;
    private static Handler handler = new Handler(Looper.getMainLooper());

    public static void show(final String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    showToast(message);
                }
            });
        } else {
            showToast(message);
        }
    }

    private static void showToast(String message) {
        // Cancelling first hides any toast still queued or visible, so rapid messages replace each
        // other instead of queuing.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(ReaderApplication.getContext(), "", Toast.LENGTH_SHORT);
        toast.setText(message);
        toast.show();
    }

    public static void showResId(int resId) {
        show(ReaderApplication.getContext().getString(resId));
    }

    public static boolean showNotify(final int messageRes, final View.OnClickListener clickListener, final IBinder token) {
        // A null or dead token returns false without changing the stored count.
        if (token == null || !token.isBinderAlive()) {
            return false;
        }
        int hasShownCount = getHasShownCount();
        // The count defaults to 1 and is raised before showing. Calls that read 1, 2 and 3 show
        // the toast; the fourth reads 4, which is greater than 3, and returns false. That allows
        // three shows until the preference is cleared.
        if (hasShownCount > 3) {
            return false;
        }
        // The new count is committed before the toast is created, so it counts even if the posted
        // toast never appears.
        setHasShownCount(hasShownCount + 1);
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // The CustomToast is created with empty text and a 3000 value, then given its
                    // message by resource id together with the click listener.
                    CustomToast toast = CustomToast.create(ReaderApplication.getContext(), token, "", 3000);
                    toast.setMessageRes(messageRes,clickListener);
                    toast.show();
                }
            });
        } else {
            CustomToast toast = CustomToast.create(ReaderApplication.getContext(), token, "", 3000);
            toast.setMessageRes(messageRes,clickListener);
            toast.show();
        }
        return true;
    }

    private static int getHasShownCount() {
        SharedPreferences preferences = ReaderApplication.getContext().getSharedPreferences("ui_notify_control",
                Context.MODE_PRIVATE);

        return preferences.getInt("visitor_has_shown_custom_notify_count", 1);
    }

    private static void setHasShownCount(int value) {
        SharedPreferences preferences = ReaderApplication.getContext().getSharedPreferences("ui_notify_control",
                Context.MODE_PRIVATE);
        // commit writes synchronously, so the next call reads the updated count.
        preferences.edit().putInt("visitor_has_shown_custom_notify_count", value).commit();
    }
}
