// Stand-in for the videoshop listener through which AsyncVideoController reports to its media view.
package com.ss.android.videoshop.mediaview;

import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.playback.PlayerInfo;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.VideoEngineInfos;
import com.ss.ttvideoengine.model.VideoInfo;
import com.ss.ttvideoengine.utils.Error;

public interface MediaViewPlayListener {
    void onEngineInitPlay(PlayerInfo info, PlayEntity entity);

    void onPrepare(PlayerInfo info, PlayEntity entity);

    void onPrepared(PlayerInfo info, PlayEntity entity);

    void onRenderStart(PlayerInfo info, PlayEntity entity);

    void onEnginePlayStart(PlayerInfo info, PlayEntity entity, int from);

    void onVideoPlay(PlayerInfo info, PlayEntity entity);

    void onVideoPause(PlayerInfo info, PlayEntity entity);

    void onVideoPreCompleted(PlayerInfo info, PlayEntity entity);

    void onVideoCompleted(PlayerInfo info, PlayEntity entity);

    void onVideoReplay(PlayerInfo info, PlayEntity entity);

    void onVideoRetry(PlayerInfo info, PlayEntity entity);

    void onRestartPlay(boolean auto);

    void onPreRelease(PlayerInfo info, PlayEntity entity);

    void onVideoReleased(PlayerInfo info, PlayEntity entity);

    void onProgressUpdate(PlayerInfo info, PlayEntity entity, int position, int duration);

    void onError(PlayerInfo info, PlayEntity entity, Error error);

    void onResolutionChanged(PlayerInfo info, PlayEntity entity, Resolution resolution, boolean byUser);

    void onStreamChanged(PlayerInfo info, PlayEntity entity, int type);

    void onStreamBitrateChanged(PlayerInfo info, PlayEntity entity, Resolution resolution, int type);

    void onBufferStart(PlayerInfo info, PlayEntity entity);

    void onBufferCount(PlayerInfo info, PlayEntity entity, int count);

    void onBufferEnd(PlayerInfo info, PlayEntity entity);

    void onBufferingUpdate(PlayerInfo info, PlayEntity entity, int percent);

    void onLoadStateChanged(PlayerInfo info, PlayEntity entity, int loadState);

    void onPlaybackStateChanged(PlayerInfo info, PlayEntity entity, int playbackState);

    void onVideoSizeChanged(PlayerInfo info, PlayEntity entity, int width, int height);

    void onUpdateVideoSize(VideoInfo videoInfo);

    void onVideoStatusException(PlayerInfo info, PlayEntity entity, int status);

    void onPreVideoSeek(PlayerInfo info, PlayEntity entity, long position);

    void onVideoSeekStart(PlayerInfo info, PlayEntity entity, long position);

    void onVideoSeekComplete(PlayerInfo info, PlayEntity entity, boolean done);

    void onRenderSeekComplete(PlayerInfo info, PlayEntity entity, boolean done);

    void onFetchVideoModel(PlayerInfo info, PlayEntity entity, boolean cached);

    void onVideoEngineInfos(PlayerInfo info, PlayEntity entity, VideoEngineInfos infos);
}
