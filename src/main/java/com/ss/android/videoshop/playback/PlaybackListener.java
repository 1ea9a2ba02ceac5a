/*
 * Declares the callbacks that report one player's buffering, preparation, rendering, progress,
 * seeking, resolution, size, mute, loop, fullscreen and attach events to an observer. It also
 * declares two hooks that return a boolean before a play command or a retry. Every method receives
 * the PlayerInfo view of the player and the PlayEntity being played as its first two arguments. An
 * implementation can therefore read duration, position or state flags through PlayerInfo at the
 * moment of the event instead of keeping its own copy.
 */
package com.ss.android.videoshop.playback;

import com.ss.android.videoshop.command.VideoCommand;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.VideoEngineInfos;
import com.ss.ttvideoengine.utils.Error;

public interface PlaybackListener {
    void onBufferingStart(PlayerInfo playerInfo, PlayEntity playEntity, int type);

    void onBufferingEnd(PlayerInfo playerInfo, PlayEntity playEntity);

    void onPrepared(PlayerInfo playerInfo, PlayEntity playEntity);

    /**
     * Carries the same enable, mode, force and animate flags as onPlayRequested, with the
     * VideoContext added.
     */
    void onPlayerSetup(PlayerInfo playerInfo, PlayEntity playEntity, VideoContext videoContext, boolean enable, int mode, boolean force, boolean animate);

    void onStartRender(PlayerInfo playerInfo, PlayEntity playEntity);

    void onFirstFrame(PlayerInfo playerInfo, PlayEntity playEntity);

    void onPlayStart(PlayerInfo playerInfo, PlayEntity playEntity);

    void onProgress(PlayerInfo playerInfo, PlayEntity playEntity, int progress);

    void onTimeUpdate(PlayerInfo playerInfo, PlayEntity playEntity, int time);

    void onCompletion(PlayerInfo playerInfo, PlayEntity playEntity);

    void onStop(PlayerInfo playerInfo, PlayEntity playEntity);

    void onRetry(PlayerInfo playerInfo, PlayEntity playEntity, int retryCount);

    void onError(PlayerInfo playerInfo, PlayEntity playEntity, Error error);

    void onResolutionChanged(PlayerInfo playerInfo, PlayEntity playEntity, Resolution resolution, int reason);

    /**
     * Deprecated counterpart of onResolutionChanged that reports the cause as a boolean instead of
     * the int reason taken there.
     */
    @Deprecated
    void onResolutionChangedLegacy(PlayerInfo playerInfo, PlayEntity playEntity, Resolution resolution, boolean byUser);

    void onEngineInfosReady(PlayerInfo playerInfo, PlayEntity playEntity, VideoEngineInfos engineInfos);

    void onSeekStart(PlayerInfo playerInfo, PlayEntity playEntity, int position);

    void onSeekRange(PlayerInfo playerInfo, PlayEntity playEntity, int start, int end);

    /**
     * Positions here and in onPositionUpdated are long, while onSeekStart and onSeekRange pass int
     * values, so code converting between them must watch for narrowing.
     */
    void onSeekTo(PlayerInfo playerInfo, PlayEntity playEntity, long position);

    void onPositionUpdated(PlayerInfo playerInfo, PlayEntity playEntity, long position);

    void onVideoSizeChanged(PlayerInfo playerInfo, PlayEntity playEntity, int width, int height);

    void onMuteChanged(PlayerInfo playerInfo, PlayEntity playEntity, boolean mute);

    void onLoopChanged(PlayerInfo playerInfo, PlayEntity playEntity, boolean loop);

    void onPlayingChanged(PlayerInfo playerInfo, PlayEntity playEntity, boolean playing);

    void onPlayRequested(PlayerInfo playerInfo, PlayEntity playEntity, boolean enable, int mode, boolean force, boolean animate);

    /**
     * Unlike the void callbacks, this returns a boolean decided by the implementation from the
     * command given. The retry hook below takes the enable, mode and force flags but no animate
     * flag.
     */
    boolean shouldInterceptPlay(PlayerInfo playerInfo, PlayEntity playEntity, VideoCommand command);

    boolean shouldInterceptRetry(PlayerInfo playerInfo, PlayEntity playEntity, boolean enable, int mode, boolean force);

    void onFullscreenEnter(PlayerInfo playerInfo, PlayEntity playEntity);

    void onFullscreenExit(PlayerInfo playerInfo, PlayEntity playEntity);

    void onPlayerAttached(PlayerInfo playerInfo, PlayEntity playEntity);

    void onPlayerDetached(PlayerInfo playerInfo, PlayEntity playEntity);

    void onPlaybackStateChanged(PlayerInfo playerInfo, PlayEntity playEntity, int state);

    void onResume(PlayerInfo playerInfo, PlayEntity playEntity);

    void onVideoReady(PlayerInfo playerInfo, PlayEntity playEntity);

    void onRelease(PlayerInfo playerInfo, PlayEntity playEntity);

    void onSwitchResolution(PlayerInfo playerInfo, PlayEntity playEntity, int resolutionIndex);
}
