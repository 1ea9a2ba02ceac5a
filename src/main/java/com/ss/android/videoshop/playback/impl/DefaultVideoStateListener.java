/*
 * Default lifecycle handling for a VideoContext. On create and start it refreshes orientation and
 * keep-screen-on, and on destroy it releases both. Fullscreen changes refresh keep-screen-on, plus
 * orientation when the context is fullscreen. Every back press calls exitFullScreen(true) and
 * returns true.
 */
package com.ss.android.videoshop.playback.impl;

import android.arch.lifecycle.LifecycleOwner;

import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.playback.VideoStateListener.VideoStateAdapter;

public class DefaultVideoStateListener extends VideoStateAdapter {
    public DefaultVideoStateListener() {
    }

    @Override
    public void onCreate(LifecycleOwner owner, VideoContext videoContext) {
        videoContext.refreshOrientation();
        videoContext.refreshKeepScreenOn();
    }

    @Override
    public void onStart(LifecycleOwner owner, VideoContext videoContext) {
        videoContext.refreshOrientation();
        videoContext.refreshKeepScreenOn();
    }

    @Override
    public void onDestroy(LifecycleOwner owner, VideoContext videoContext) {
        videoContext.releaseOrientation();
        videoContext.releaseKeepScreenOn();
    }

    @Override
    public boolean onBackPressed(VideoContext videoContext) {
        videoContext.exitFullScreen(true);
        return true;
    }

    @Override
    public void onFullscreenChanged(VideoContext videoContext, boolean fullscreen) {
        // Reads the context's own state rather than the fullscreen argument, so orientation is
        // refreshed only when the context itself reports fullscreen.
        if (videoContext.isFullScreen()) {
            videoContext.refreshOrientation();
        }

        videoContext.refreshKeepScreenOn();
    }
}
