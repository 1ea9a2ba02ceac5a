// Stand-in for the video engine's playback parameters (com.ss.ttm.player): only the speed is used.
package com.ss.ttm.player;

public class PlaybackParams {
    private float speed = 1.0F;

    public PlaybackParams setSpeed(float speed) {
        this.speed = speed;
        return this;
    }

    public float getSpeed() {
        return speed;
    }
}
