// Stand-in for the videoshop controller interface that AsyncVideoController implements: the player
// state, the commands the media view sends, and the engine's listeners.
package com.ss.android.videoshop.controller;

import android.view.Surface;

import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.mediaview.MediaViewPlayListener;
import com.ss.android.videoshop.playback.PlayUrlConstructor;
import com.ss.android.videoshop.playback.PlayerInfo;
import com.ss.android.videoshop.playback.VideoEngineFactory;
import com.ss.android.videoshop.playback.VideoInfoProvider;
import com.ss.ttm.player.PlaybackParams;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.StreamInfoListener;
import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.VideoEngineInfoListener;
import com.ss.ttvideoengine.VideoEngineListener;
import com.ss.ttvideoengine.VideoInfoListener;
import com.ss.ttvideoengine.net.TTVNetClient;

public interface VideoController extends VideoPlayer, VideoEngineListener, VideoInfoListener, StreamInfoListener,
        VideoEngineInfoListener {
    void setAsyncRelease(boolean asyncRelease);

    void play();

    void pause();

    void seek(long position);

    void release();

    boolean isReleased();

    void setVolume(float leftVolume, float rightVolume);

    void setPlaybackParams(PlaybackParams params);

    void setVideoEngine(TTVideoEngine engine);

    TTVideoEngine getVideoEngine();

    void setRenderMode(int renderMode);

    void setReleaseEngineEnabled(boolean enabled);

    void setSurface(Surface surface);

    void setPlayerType(int playerType);

    void setMute(boolean mute);

    void setLoop(boolean loop);

    void setTtvNetClient(TTVNetClient client);

    void setForceUseLitePlayer(boolean force);

    void setShouldMarkPushTime(boolean mark);

    void setPlayEntity(PlayEntity playEntity);

    PlayEntity getPlayEntity();

    void setStartTime(int startTime);

    void setResolution(Resolution resolution, boolean byUser);

    void handleCustomEvent(int type, Object arg);

    void setVideoPlayListener(MediaViewPlayListener listener);

    void setVideoEngineFactory(VideoEngineFactory factory);

    PlayerInfo getVideoStateInquirer();

    void setVideoPlayConfiger(VideoInfoProvider provider);

    int getType();

    boolean isFullScreening();

    void setRememberVideoPosition(boolean remember);

    void setTryToInterceptPlay(boolean intercept);

    void setPlayUrlConstructor(PlayUrlConstructor constructor);
}
