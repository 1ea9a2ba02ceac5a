// Stand-in for the videoshop play settings: texture layout (0 fit, 2 fill), progress interval and
// the chosen resolution. Built with PlaySettings.a_3.
package com.ss.android.videoshop.settings;

import com.ss.ttvideoengine.Resolution;

public class PlaySettings {
    private boolean autoPlay;
    private boolean mobileNetworkAllowed;
    private boolean landscapeOnly;
    private boolean fullScreen;
    private int textureLayout;
    private int progressUpdateInterval;
    private Resolution resolution;

    public int getTextureLayout() {
        return textureLayout;
    }

    public void setTextureLayout(int textureLayout) {
        this.textureLayout = textureLayout;
    }

    public int getProgressUpdateInterval() {
        return progressUpdateInterval;
    }

    public Resolution getResolution() {
        return resolution;
    }

    public void setResolution(Resolution resolution) {
        this.resolution = resolution;
    }

    public static class a_3 {
        private final PlaySettings settings = new PlaySettings();

        public a_3 a(boolean autoPlay) {
            settings.autoPlay = autoPlay;
            return this;
        }

        public a_3 b(boolean mobileNetworkAllowed) {
            settings.mobileNetworkAllowed = mobileNetworkAllowed;
            return this;
        }

        public a_3 c(boolean landscapeOnly) {
            settings.landscapeOnly = landscapeOnly;
            return this;
        }

        public a_3 d(boolean fullScreen) {
            settings.fullScreen = fullScreen;
            return this;
        }

        public PlaySettings a() {
            return settings;
        }
    }
}
