// Stand-in for the videoshop fullscreen event (300); a() is true on entering fullscreen.
package com.ss.android.videoshop.event;

public class e extends c_2 {
    private final boolean fullScreen;

    public e(boolean fullScreen) {
        super(300);
        this.fullScreen = fullScreen;
    }

    public boolean a() {
        return fullScreen;
    }
}
