/*
 * WebView for article pages that applies a fixed set of settings on construction and reports a
 * single load-finished event from onDraw. The event fires on the first draw that finds the content
 * taller than the display, or more than 1500 ms after construction. Mouse wheel scrolls from
 * pointer devices are returned unhandled, so they go up to the parent instead of scrolling the web
 * view.
 */
package com.draberen.reader.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.draberen.reader.utils.CommonUtils;

public class ArticleWebView extends WebView {
    public interface OnLoadFinishListener {
        public void onLoadFinish();
    }

    private boolean finishNotified = false;
    private OnLoadFinishListener onLoadFinishListener;
    private long startTime;
    private int viewHeight;

    public ArticleWebView(Context context) {
        super(context);
        initSettings();
    }

    public ArticleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public ArticleWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSettings();
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Only pointer-class sources are checked here. Wheel scroll events from them return false,
        // while every other generic motion event goes to WebView as usual.
        if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) ==
                InputDevice.SOURCE_CLASS_POINTER) {
            if (event.getAction() == MotionEvent.ACTION_SCROLL) {//这边来处理鼠标滚归滚动
                return false;
            }
        }
        return super.onGenericMotionEvent(event);
    }

    private void initSettings() {
        // The 1500 ms fallback in onDraw is measured from this moment, i.e. from construction, not
        // from the start of a page load.
        this.startTime = System.currentTimeMillis();
        this.setFocusable(false);

        // In the layout editor only focusability is set; the WebSettings setup and the display
        // height lookup are skipped.
        if (isInEditMode()) {
            return;
        }

        getSettings().setJavaScriptEnabled(true);
        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(false);
        getSettings().setDomStorageEnabled(true);
        getSettings().setLoadsImagesAutomatically(true);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setUseWideViewPort(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setAppCacheEnabled(true);
        getSettings().setAllowFileAccess(true);
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Appends the app's suffix to the platform's default user agent instead of replacing it.
        getSettings().setUserAgentString(
                getSettings().getUserAgentString() + CommonUtils.getUserAgentSuffix());
        // Full display height in pixels, the threshold that content must exceed in onDraw. It is
        // read once here.
        viewHeight = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Notify once, when the content is taller than the screen or 1.5 s have passed
        if (finishNotified == false) {
            if ((getContentHeight() > viewHeight) || (System.currentTimeMillis() - startTime > 1500)) {
                // finishNotified is set only when a listener exists. With no listener, the check
                // repeats on every draw, and a listener set later is notified on the next draw
                // that meets the condition. Example: constructed at 0 ms and listener set at 3000
                // ms; the next draw notifies at once, since 3000 > 1500.
                if (onLoadFinishListener != null) {
                    onLoadFinishListener.onLoadFinish();
                    finishNotified = true;
                }
            }
        }
    }

    public void setOnLoadFinishListener(OnLoadFinishListener listener) {
        onLoadFinishListener = listener;
    }

    /**
     * Changes only whether images load automatically; the other settings stay as initSettings left
     * them.
     */
    public void setImagesEnabled(boolean flag) {
        getSettings().setLoadsImagesAutomatically(flag);
    }

}
