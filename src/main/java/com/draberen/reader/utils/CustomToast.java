/*
 * Shows a tappable message strip across the top of an activity window and removes it on a timer or
 * on a tap. create builds the padded, centred TextView once. setMessageRes may then replace its
 * text and attach a tap listener. show attaches the view to the window manager and schedules the
 * hide. Every removal goes through hide, which cancels the pending timer and detaches the view
 * only while it is still attached, so the timer and a tap never both remove it.
 */
package com.draberen.reader.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.draberen.reader.R;

/**
 * A toast-like panel on an activity's window that can be tapped. It hides itself after its
 * duration or after a tap.
 */
public class CustomToast {
    private final WindowManager windowManager;
    private final IBinder token;
    private final TextView messageView;
    private final int duration;
    /**
     * Bound to the main looper, so the delayed hide runs on the UI thread that owns the view.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private CustomToast(Context context, IBinder token, String message, int duration) {
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.token = token;
        this.duration = duration;
        messageView = new TextView(context);
        int padding = CommonHelper.dpToPx(context, 12);
        messageView.setPadding(padding, padding, padding, padding);
        messageView.setGravity(Gravity.CENTER);
        messageView.setBackgroundColor(context.getResources().getColor(R.color.custom_toast_bg));
        messageView.setTextColor(context.getResources().getColor(R.color.custom_toast_text));
        messageView.setText(message);
    }

    public static CustomToast create(Context context, IBinder token, String message, int duration) {
        return new CustomToast(context, token, message, duration);
    }

    /**
     * A tap hides the panel before the listener runs; with a null listener the tap only hides it.
     */
    public void setMessageRes(int messageRes, final View.OnClickListener listener) {
        messageView.setText(messageRes);
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    /**
     * The panel window type needs the activity window's token, and FLAG_NOT_FOCUSABLE leaves key
     * input with the activity underneath; duration is in milliseconds.
     */
    public void show() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;
        params.token = token;
        // Call show once per panel, because addView rejects a view that is already attached to a
        // window.
        windowManager.addView(messageView, params);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        }, duration);
    }

    private void hide() {
        handler.removeCallbacksAndMessages(null);
        if (messageView.getParent() != null) {
            windowManager.removeView(messageView);
        }
    }
}
