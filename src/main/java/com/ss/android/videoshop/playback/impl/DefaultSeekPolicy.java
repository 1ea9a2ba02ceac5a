/*
 * Seeks to the reported progress, passing a fixed 300L second argument, only when scrolling is
 * true and the controller is not already seeking; every other progress report does nothing.
 */
package com.ss.android.videoshop.playback.impl;

import com.ss.android.videoshop.playback.VideoSeekPolicy;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.player.PlayerController;

public class DefaultSeekPolicy implements VideoSeekPolicy {
    public DefaultSeekPolicy() {
    }

    @Override
    public void onVideoProgress(VideoContext videoContext, PlayerController controller, int progress, int duration, boolean scrolling) {
        if (!controller.isSeeking()) {
            if (scrolling) {
                controller.seekTo(progress, 300L);
            }

        }
    }
}
