/*
 * Callbacks that tie a VideoContext to its host's lifecycle (create, start, resume, pause, stop,
 * destroy). They also cover fullscreen and play-mode changes, player attach and detach,
 * configuration changes, intents, key events and back presses. The two boolean methods,
 * onBackPressed and onKeyEvent, return a value chosen by the implementation, and the nested
 * adapter returns false from both. An implementation can extend VideoStateAdapter and override
 * only the events it needs, as DefaultVideoStateListener does.
 */
package com.ss.android.videoshop.playback;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;

import com.bytedance.common.utility.k;
import com.ss.android.videoshop.context.VideoContext;

public interface VideoStateListener {
    void onCreate(LifecycleOwner owner, VideoContext videoContext);

    void onStart(LifecycleOwner owner, VideoContext videoContext);

    void onPlayModeChanged(VideoContext videoContext, boolean fullscreen);

    void onPlayerAttached(VideoContext videoContext);

    void onPlayerDetached(VideoContext videoContext);

    void onResume(LifecycleOwner owner, VideoContext videoContext);

    void onPause(LifecycleOwner owner, VideoContext videoContext);

    void onStop(LifecycleOwner owner, VideoContext videoContext);

    void onDestroy(LifecycleOwner owner, VideoContext videoContext);

    boolean onBackPressed(VideoContext videoContext);

    void onFullscreenChanged(VideoContext videoContext, boolean fullscreen);

    void onConfigChanged(boolean fullscreen, int orientation, boolean request);

    /**
     * Receives the key action flag, key code and fullscreen state but no VideoContext, unlike most
     * other callbacks here.
     */
    boolean onKeyEvent(boolean down, int keyCode, boolean fullScreen);

    void onIntentReceived(k.b_2 mode, VideoContext videoContext, Context context, Intent intent);

    /**
     * Every method here has an empty body or returns false, so a subclass inherits no behavior
     * from it.
     */
    public static class VideoStateAdapter implements VideoStateListener {
        public VideoStateAdapter() {
        }

        @Override
        public void onCreate(LifecycleOwner owner, VideoContext videoContext) {
        }

        @Override
        public void onIntentReceived(k.b_2 mode, VideoContext videoContext, Context context, Intent intent) {
        }

        @Override
        public void onStart(LifecycleOwner owner, VideoContext videoContext) {
        }

        @Override
        public void onPlayModeChanged(VideoContext videoContext, boolean fullscreen) {
        }

        @Override
        public void onPlayerAttached(VideoContext videoContext) {
        }

        @Override
        public void onPlayerDetached(VideoContext videoContext) {
        }

        @Override
        public void onResume(LifecycleOwner owner, VideoContext videoContext) {
        }

        public void onVisibilityChanged(VideoContext videoContext, boolean visibility) {
        }

        @Override
        public void onPause(LifecycleOwner owner, VideoContext videoContext) {
        }

        @Override
        public void onStop(LifecycleOwner owner, VideoContext videoContext) {
        }

        @Override
        public void onDestroy(LifecycleOwner owner, VideoContext videoContext) {
        }

        /**
         * Returns false here. DefaultVideoStateListener overrides this to exit fullscreen and
         * return true.
         */
        @Override
        public boolean onBackPressed(VideoContext videoContext) {
            return false;
        }

        @Override
        public void onFullscreenChanged(VideoContext videoContext, boolean fullscreen) {
        }

        @Override
        public void onConfigChanged(boolean fullscreen, int orientation, boolean request) {
        }

        @Override
        public boolean onKeyEvent(boolean down, int keyCode, boolean fullScreen) {
            return false;
        }
    }
}
