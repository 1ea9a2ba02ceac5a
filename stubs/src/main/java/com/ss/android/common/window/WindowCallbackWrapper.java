// Stand-in for the SDK's com.ss.android.common.window.WindowCallbackWrapper: wraps a window's
// callback and reports each change of the window's layout attributes to a listener.
package com.ss.android.common.window;

import android.view.Window;
import android.view.WindowManager;

public class WindowCallbackWrapper extends android.support.v7.view.WindowCallbackWrapper {

    public interface LayoutParamsListener {
        void onAttributesChanged(WindowManager.LayoutParams layoutParams);
    }

    private final LayoutParamsListener listener;

    public WindowCallbackWrapper(Window.Callback callback, LayoutParamsListener listener) {
        super(callback);
        this.listener = listener;
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        super.onWindowAttributesChanged(attrs);
        if (listener != null) {
            listener.onAttributesChanged(attrs);
        }
    }
}
