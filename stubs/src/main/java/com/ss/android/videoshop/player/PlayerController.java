// Stand-in for the videoshop player handle a seek policy acts on: whether a seek is running, and a
// seek to a position (ms) with a delay (ms).
package com.ss.android.videoshop.player;

public interface PlayerController {
    boolean isSeeking();

    void seekTo(int position, long delay);
}
