/*
 * Applies PlaybackOptions by forwarding the mute, loop and keep-position settings to the
 * SimpleMediaView given at construction. When that view is null each setter does nothing, so
 * settings made then are dropped, not stored for later.
 */
package com.ss.android.videoshop.playback.impl;

import com.ss.android.videoshop.mediaview.SimpleMediaView;
import com.ss.android.videoshop.playback.PlaybackOptions;

public class MediaViewPlaybackOptions implements PlaybackOptions {
    private SimpleMediaView mediaView;

    public MediaViewPlaybackOptions(SimpleMediaView mediaView) {
        this.mediaView = mediaView;
    }

    @Override
    public void setMute(boolean mute) {
        if (this.mediaView != null) {
            this.mediaView.setMute(mute);
        }

    }

    @Override
    public void setLoop(boolean loop) {
        if (this.mediaView != null) {
            this.mediaView.setLoop(loop);
        }

    }

    @Override
    public void setKeepPosition(boolean keep) {
        if (this.mediaView != null) {
            this.mediaView.setKeepPosition(keep);
        }

    }
}
