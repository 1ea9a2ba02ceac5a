// Stand-in for the videoshop player state that DefaultPlayerInfo reads.
package com.ss.android.videoshop.controller;

import android.content.Context;
import android.util.SparseArray;

import com.ss.android.videoshop.context.VideoContext;
import com.ss.ttm.player.PlaybackParams;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.VideoInfo;
import com.ss.ttvideoengine.model.VideoModel;

public interface VideoPlayer {
    float getVolume();

    float getMaxVolume();

    int getDuration();

    int getCurrentPosition();

    boolean isPlaying();

    boolean isPaused();

    boolean isPrepared();

    boolean isCompleted();

    boolean isLoading();

    boolean isLooping();

    boolean isFullScreen();

    int getWatchedDuration();

    int getWatchedDurationForLastLoop();

    long getStartPlayPosition();

    SparseArray<VideoInfo> getVideoInfos();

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
