/*
 * Read-only view of a player's state: volume, duration and position, playing, paused, prepared and
 * completed flags, watched durations, per-resolution VideoInfo entries, playback parameters and
 * cache data. DefaultPlayerInfo implements it and returns zero, false or null from every getter
 * when it has no player.
 */
package com.ss.android.videoshop.playback;

import android.content.Context;
import android.util.SparseArray;

import com.ss.android.videoshop.context.VideoContext;
import com.ss.ttm.player.PlaybackParams;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.VideoInfo;
import com.ss.ttvideoengine.model.VideoModel;

public interface PlayerInfo {
    float getVolume();

    float getMaxVolume();

    int getDuration();

    int getCurrentPosition();

    boolean isPlaying();

    boolean isPaused();

    boolean isFullScreen();

    boolean isPrepared();

    boolean isCompleted();

    int getWatchedDuration();

    int getWatchedDurationForLastLoop();

    boolean isLoading();

    boolean isLooping();

    long getStartPlayPosition();

    /**
     * Entries are keyed by int in a SparseArray, but DefaultPlayerInfo searches them by value, not
     * by key.
     */
    SparseArray<VideoInfo> getVideoInfos();

    VideoInfo getCurrentVideoInfo();

    Resolution getResolution();

    Resolution getAutoResolution();

    int getResolutionCount();

    PlaybackParams getPlaybackParams();

    Context getContext();

    VideoContext getVideoContext();

    VideoModel getVideoModel();

    String getFileHash();

    long getCacheFileSize();
}
