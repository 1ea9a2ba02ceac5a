// Stand-in for the videoshop policy that decides, on each progress update, whether to seek.
package com.ss.android.videoshop.playback;

import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.player.PlayerController;

public interface VideoSeekPolicy {
    void onVideoProgress(VideoContext videoContext, PlayerController controller, int progress, int duration,
            boolean scrolling);
}
