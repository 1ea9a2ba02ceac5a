/*
 * Setters for the mute, loop and keep-position playback flags.
 */
package com.ss.android.videoshop.playback;

public interface PlaybackOptions {
    void setMute(boolean mute);

    void setLoop(boolean loop);

    void setKeepPosition(boolean keepPosition);
}
