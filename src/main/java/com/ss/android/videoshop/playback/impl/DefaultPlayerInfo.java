/*
 * Adapts a VideoPlayer to the PlayerInfo interface by forwarding each getter to the player given
 * at construction. Every forwarding getter first checks the player for null and then returns a
 * fixed default: 0 or 0L for numbers, false for flags and null for objects. Callers can therefore
 * query it before a player exists, but they cannot tell a missing player from a real zero or
 * false. getCurrentVideoInfo is the one method that combines other getters: it resolves the active
 * resolution and then searches the per-resolution VideoInfo entries for it.
 */
package com.ss.android.videoshop.playback.impl;

import android.content.Context;
import android.util.SparseArray;

import com.ss.android.videoshop.playback.PlayerInfo;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.controller.VideoPlayer;
import com.ss.ttm.player.PlaybackParams;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.VideoInfo;
import com.ss.ttvideoengine.model.VideoModel;

public class DefaultPlayerInfo implements PlayerInfo {
    /**
     * Set only by the constructor and may be null; every getter tolerates that.
     */
    private VideoPlayer player;

    public DefaultPlayerInfo(VideoPlayer videoPlayer) {
        this.player = videoPlayer;
    }

    @Override
    public float getVolume() {
        return this.player != null ? this.player.getVolume() : 0.0F;
    }

    @Override
    public float getMaxVolume() {
        return this.player != null ? this.player.getMaxVolume() : 0.0F;
    }

    @Override
    public int getDuration() {
        return this.player != null ? this.player.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return this.player != null ? this.player.getCurrentPosition() : 0;
    }

    @Override
    public boolean isPlaying() {
        return this.player != null && this.player.isPlaying();
    }

    @Override
    public boolean isPaused() {
        return this.player != null && this.player.isPaused();
    }

    @Override
    public boolean isFullScreen() {
        return this.player != null && this.player.isFullScreen();
    }

    @Override
    public boolean isPrepared() {
        return this.player != null && this.player.isPrepared();
    }

    @Override
    public boolean isCompleted() {
        return this.player != null && this.player.isCompleted();
    }

    @Override
    public int getWatchedDuration() {
        return this.player != null ? this.player.getWatchedDuration() : 0;
    }

    @Override
    public int getWatchedDurationForLastLoop() {
        return this.player != null ? this.player.getWatchedDurationForLastLoop() : 0;
    }

    @Override
    public boolean isLoading() {
        return this.player != null && this.player.isLoading();
    }

    @Override
    public boolean isLooping() {
        return this.player != null && this.player.isLooping();
    }

    @Override
    public long getStartPlayPosition() {
        return this.player != null ? this.player.getStartPlayPosition() : 0L;
    }

    @Override
    public SparseArray<VideoInfo> getVideoInfos() {
        return this.player != null ? this.player.getVideoInfos() : null;
    }

    @Override
    public VideoInfo getCurrentVideoInfo() {
        // Reading through this class's own getters means a null player yields null for both
        // values, and the method falls through to return null.
        SparseArray<VideoInfo> metaInfos = this.getVideoInfos();
        Resolution resolution = this.getResolution();
        // An Auto setting is replaced with the player's automatic resolution before matching. If
        // that lookup returns null, the search is skipped.
        if (resolution == Resolution.Auto) {
            resolution = this.getAutoResolution();
        }

        if (metaInfos != null && resolution != null) {
            int index = 0;

            // Linear scan by position with valueAt, ignoring the SparseArray keys; the first
            // non-null entry whose resolution equals the target wins. For example, with three
            // entries where positions 1 and 2 both match, the entry at position 1 is returned and
            // position 2 is never read. With no match the loop ends and null is returned.
            while (index < metaInfos.size()) {
                VideoInfo metaInfo = metaInfos.valueAt(index);
                if (metaInfo != null && metaInfo.getResolution() == resolution) {
                    return metaInfo;
                }

                ++index;
            }
        }

        return null;
    }

    @Override
    public Resolution getResolution() {
        return this.player != null ? this.player.getResolution() : null;
    }

    @Override
    public Resolution getAutoResolution() {
        return this.player != null ? this.player.getAutoResolution() : null;
    }

    @Override
    public int getResolutionCount() {
        return this.player != null ? this.player.getResolutionCount() : 0;
    }

    @Override
    public PlaybackParams getPlaybackParams() {
        return this.player != null ? this.player.getPlaybackParams() : null;
    }

    @Override
    public Context getContext() {
        return this.player != null ? this.player.getContext() : null;
    }

    @Override
    public VideoContext getVideoContext() {
        return this.player != null ? this.player.getVideoContext() : null;
    }

    @Override
    public VideoModel getVideoModel() {
        return this.player != null ? this.player.getVideoModel() : null;
    }

    @Override
    public String getFileHash() {
        return this.player != null ? this.player.getFileHash() : null;
    }

    @Override
    public long getCacheFileSize() {
        return this.player != null ? this.player.getCacheFileSize() : 0L;
    }
}
