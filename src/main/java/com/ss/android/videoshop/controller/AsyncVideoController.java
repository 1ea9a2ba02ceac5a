/*
 * Drives a TTVideoEngine from a dedicated worker thread and relays engine events to a
 * MediaViewPlayListener. Public calls such as play, pause, seek and release send a message code
 * through engineHandler. a(Message) then runs tryPlay, pauseVideo, seekInternal or releaseEngine,
 * which create, configure and command the engine. Engine callbacks update shared state such as
 * completed, hasError, resolution and bufferCount, then post codes through callbackHandler; the
 * engineCallback switch turns each code into one listener call and also runs the self-rescheduling
 * progress loop. After a release the worker thread is quit 500 ms later unless a new play removes
 * that pending quit. Playback positions are saved to and restored from VideoPositionCache by video
 * id.
 */
package com.ss.android.videoshop.controller;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.Surface;

import com.bytedance.common.utility.b.d_2;
import com.bytedance.common.utility.g;
import com.ss.android.videoshop.entity.FileDescriptorSource;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.log.VideoLogger;
import com.ss.android.videoshop.cache.VideoPositionCache;
import com.ss.android.videoshop.settings.PlaySettings;
import com.ss.android.videoshop.utils.VideoInfoUtils;
import com.ss.android.videoshop.mediaview.MediaViewPlayListener;
import com.ss.android.videoshop.playback.PlayUrlConstructor;
import com.ss.android.videoshop.playback.PlayerInfo;
import com.ss.android.videoshop.playback.VideoEngineFactory;
import com.ss.android.videoshop.playback.VideoEnvironment;
import com.ss.android.videoshop.playback.VideoInfoProvider;
import com.ss.android.videoshop.playback.impl.DefaultPlayerInfo;
import com.ss.android.videoshop.playback.impl.DefaultVideoEngineFactory;
import com.ss.android.videoshop.playback.impl.DefaultVideoInfoProvider;
import com.ss.android.videoshop.playback.impl.DefaultVideoUrlBuilder;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.ttm.player.PlaybackParams;
import com.ss.ttvideoengine.DataSource;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.SeekCompletionListener;
import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.VideoEngineInfos;
import com.ss.ttvideoengine.model.VideoInfo;
import com.ss.ttvideoengine.model.VideoModel;
import com.ss.ttvideoengine.model.VideoRef;
import com.ss.ttvideoengine.net.TTVNetClient;
import com.ss.ttvideoengine.preloader.TTAVPreloaderItem;
import com.ss.ttvideoengine.utils.Error;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts both as the VideoController and as the second argument passed when engineHandler is built,
 * whose messages end up in a(Message). It is also registered on each engine it creates as
 * listener, video-info listener, stream-info listener and engine-info listener, which is why it
 * carries the engine callback methods.
 */
public class AsyncVideoController implements VideoController, d_2.a_2 {
    private static final String TAG = "AsyncVideoController";

    /**
     * Guards creation and quitting of engineThread, so play on a caller thread and
     * VIDEO_THREAD_QUIT on the worker never race on that field.
     */
    private final Object lock = new Object();
    private VideoContext videoContext;
    //播放引擎
    private volatile TTVideoEngine engine;
    /**
     * Current item, read from both caller and worker threads. Several methods copy it to a local
     * before use so a concurrent setPlayEntity cannot swap it between checks.
     */
    private volatile PlayEntity playEntity;
    private VideoEngineFactory videoEngineFactory;
    private Surface surface;

    //base info
    private int playerType = 0;
    private int renderMode = 0;
    private boolean mute;
    private boolean loop;
    /**
     * When true, restoreStartPosition takes the cached position and ignores the entity's own start
     * position.
     */
    private boolean rememberVideoPosition = true;//记录播放进度
    /**
     * Set by seekInternal when the target is at or past the duration. onSeekComplete then keeps
     * the progress loop stopped unless looping.
     */
    private boolean seekToEnd = false;
    private TTVNetClient ttvNetClient;
    private boolean forceUseLitePlayer;
    private PlaybackParams playbackParams;
    /**
     * Number of stalls counted since tryPlay reset it to 0; sent with every BUFFER_COUNT message.
     */
    private int bufferCount = 0;
    /**
     * False only between a seek and the next stall, so the stall a seek triggers is not counted.
     * onBufferStart sets it back to true.
     */
    private boolean skipBufferCount = true;

    /**
     * When false, releaseEngine drops its reference to the engine without calling release on it.
     */
    private boolean releaseEngineEnabled = true;
    //custom data source
    private DataSource dataSource = new DataSource() {
        // Fallback data source given to the engine when the play entity supplies none. It asks
        // playUrlConstructor to build the fetch URL for the current entity and the engine's
        // parameters, and yields null when no constructor is set.
        @Override
        public String apiForFetcher(Map<String, String> hashMap, int i) {
            if (playUrlConstructor != null) {
                return playUrlConstructor.buildUrl(playEntity, hashMap, i);
            }
            return null;
        }
    };
    /**
     * Filled from the video model in onFetchedVideoInfo, or lazily in getVideoInfos. A non-null
     * value is one of the conditions for doPlay to intercept play.
     */
    private SparseArray<VideoInfo> videoInfos;
    /**
     * Latest VideoEngineInfos per key, so a later report with the same key replaces the earlier
     * one. getFileHash and getCacheFileSize read the usingUrlInfos entry.
     */
    private Map<String, VideoEngineInfos> videoEngineInfosMap = new HashMap<>();

    //dependencies
    private VideoInfoProvider playConfiger;
    private PlayUrlConstructor playUrlConstructor;

    //自定义主线程回调Handler
    private d_2.a_2 engineCallback = new d_2.a_2() {
        // Turns each code from callbackHandler into one listener call, passing videoStateInquirer
        // and the current playEntity; VIDEO_RELEASED passes the entity stored in the message
        // instead. With no listener set the message is dropped, which also ends the progress loop
        // until something sends UPDATE_PROGRESS again.
        @Override
        public void a(Message msg) {
            AsyncMessage message = AsyncMessage.fromWhat(msg.what);
            VideoLogger.info(TAG, "2 name:" + Thread.currentThread().getName() + " what:" + message.name() + " controller:" + Integer.toHexString(AsyncVideoController.this.hashCode()));
            MediaViewPlayListener listener = videoPlayListener;
            if (listener == null) return;
            switch (message) {
                // PLAY, PAUSE, SEEK and RELEASE are worker-side codes and have no listener call
                // here.
                case PLAY:
                    break;
                case PAUSE:
                    break;
                case SEEK:
                    break;
                case RELEASE:
                    break;
                case UPDATE_PROGRESS:
                    PlaySettings playSettings = getPlaySettings();
                    // The default period is 500 ms. The play settings' interval replaces it only
                    // when that interval is positive.
                    int updateInterval = 500;
                    if (playSettings != null && playSettings.getProgressUpdateInterval() > 0) {
                        updateInterval = playSettings.getProgressUpdateInterval();
                    }

                    TTVideoEngine ttVideoEngine = engine;

                    if (ttVideoEngine != null) {
                        // A Boolean true in msg.obj limits reports to positions below the
                        // interval. With a 500 ms interval, a position of 300 is reported and 800
                        // is not. Messages without an object report normally.
                        boolean skipPendingMainProgressMsg = msg.obj != null && (boolean) msg.obj;
                        int engineCurrentPosition = ttVideoEngine.getCurrentPlaybackTime();
                        int engineDuration = ttVideoEngine.getDuration();
                        // Clamps the position to the duration, so a position of 60200 against a
                        // duration of 60000 is reported as 60000.
                        if (engineCurrentPosition >= engineDuration) {
                            engineCurrentPosition = engineDuration;
                        }

                        // Nothing is reported while the duration is not yet known, that is, zero
                        // or less.
                        if (engineDuration > 0) {
                            if (!skipPendingMainProgressMsg || engineCurrentPosition < updateInterval) {
                                listener.onProgressUpdate(videoStateInquirer, playEntity, engineCurrentPosition, engineDuration);
                            }
                        }
                        // The position is saved on every tick until completion, so a later play of
                        // the same video id can resume through restoreStartPosition. onCompletion
                        // removes the saved entry.
                        if (!completed && engineCurrentPosition > 0 && playEntity != null && !TextUtils.isEmpty(playEntity.getVideoId())) {
                            VideoPositionCache.savePosition(playEntity.getVideoId(), engineCurrentPosition, shouldMarkPushTime);
                        }
                    }

                    // Reschedules itself only while playing and not completed. pauseVideo,
                    // seekInternal, the error state and a non-looping completion remove the
                    // pending tick, and onPlaybackStateChanged or onSeekComplete start the loop
                    // again.
                    if (!isCompleted() && isPlaying()) {
                        Message msg1 = callbackHandler.obtainMessage(AsyncMessage.UPDATE_PROGRESS.getWhat());
                        callbackHandler.sendMessageDelayed(msg1, updateInterval);
                    }
                    break;
                case ERROR:
                    listener.onError(videoStateInquirer, playEntity, (Error) msg.obj);
                    break;
                case INIT_PLAY:
                    listener.onEngineInitPlay(videoStateInquirer, playEntity);
                    break;
                case RESOLUTION_CHANGED:
                    // The object types cast here must match what the senders post: a Pair of
                    // Resolution and Boolean from setResolution, an Integer for PLAY_START, a Long
                    // position for SEEK_START, and so on. A mismatch throws ClassCastException.
                    Pair<Resolution, Boolean> pair = (Pair<Resolution, Boolean>) msg.obj;
                    listener.onResolutionChanged(videoStateInquirer, playEntity, pair.first, pair.second);
                    break;
                case PREPARE:
                    listener.onPrepare(videoStateInquirer, playEntity);
                    break;
                case PREPARED:
                    listener.onPrepared(videoStateInquirer, playEntity);
                    break;
                case RENDER_START:
                    listener.onRenderStart(videoStateInquirer, playEntity);
                    break;
                case PLAY_START:
                    // from is 3, 2 or 1 as computed in doPlay.
                    int from = (int) msg.obj;
                    listener.onEnginePlayStart(videoStateInquirer, playEntity, from);
                    break;
                case VIDEO_PLAY:
                    listener.onVideoPlay(videoStateInquirer, playEntity);
                    break;
                case VIDEO_PAUSE:
                    listener.onVideoPause(videoStateInquirer, playEntity);
                    break;
                case VIDEO_COMPLETED:
                    listener.onVideoCompleted(videoStateInquirer, playEntity);
                    break;
                case BUFFER_START:
                    listener.onBufferStart(videoStateInquirer, playEntity);
                    break;
                case BUFFER_COUNT:
                    listener.onBufferCount(videoStateInquirer, playEntity, (int) msg.obj);
                    break;
                case BUFFER_END:
                    listener.onBufferEnd(videoStateInquirer, playEntity);
                    break;
                case VIDEO_RELEASED:
                    // Uses the entity captured when the release ran, not the current playEntity,
                    // which may already point at a new item.
                    PlayEntity lastEntity = (PlayEntity) msg.obj;
                    listener.onVideoReleased(videoStateInquirer, lastEntity);
                    break;
                case VIDEO_PRE_COMPLETED:
                    listener.onVideoPreCompleted(videoStateInquirer, playEntity);
                    break;
                case VIDEO_SIZE_CHANGED:
                    Pair<Integer, Integer> size = (Pair<Integer, Integer>) msg.obj;
                    listener.onVideoSizeChanged(videoStateInquirer, playEntity, size.first, size.second);
                    break;
                case PLAYBACK_STATE_CHANGED:
                    int updateState = (int) msg.obj;
                    listener.onPlaybackStateChanged(videoStateInquirer, playEntity, updateState);
                    break;
                case BUFFERING_UPDATE:
                    listener.onBufferingUpdate(videoStateInquirer, playEntity, (int) msg.obj);
                    break;
                case LOAD_STATE_CHANGED:
                    int stateChanged = (int) msg.obj;
                    listener.onLoadStateChanged(videoStateInquirer, playEntity, stateChanged);
                    break;
                case STREAM_CHANGED:
                    int type = (int) msg.obj;
                    listener.onStreamChanged(videoStateInquirer, playEntity, type);
                    break;
                case VIDEO_STATUS_EXCEPTION:
                    int exceptionType = (int) msg.obj;
                    listener.onVideoStatusException(videoStateInquirer, playEntity, exceptionType);
                    break;
                case SEEK_START:
                    listener.onVideoSeekStart(videoStateInquirer, playEntity, (long) msg.obj);
                    break;
                case SEEK_COMPLETE:
                    listener.onVideoSeekComplete(videoStateInquirer, playEntity, (boolean) msg.obj);
                    break;
                case RENDER_SEEK_COMPLETE:
                    listener.onRenderSeekComplete(videoStateInquirer, playEntity, (boolean) msg.obj);
                    break;
                case REPLAY:
                    listener.onVideoReplay(videoStateInquirer, playEntity);
                    break;
                case RETRY:
                    listener.onVideoRetry(videoStateInquirer, playEntity);
                    break;
                case STREAM_BITRATE_CHANGED:
                    Pair<Resolution, Integer> bitrate = (Pair<Resolution, Integer>) msg.obj;
                    listener.onStreamBitrateChanged(videoStateInquirer, playEntity, bitrate.first, bitrate.second);
                    break;
                case UPDATE_VIDEO_SIZE:
                    VideoInfo videoInfo = (VideoInfo) msg.obj;
                    listener.onUpdateVideoSize(videoInfo);
                    break;
            }
        }
    };

    //player api callback
    private SeekCompletionListener seekCompletionListener = new SeekCompletionListener() {
        // Forwards the engine's seek result to onSeekComplete.
        @Override
        public void onCompletion(boolean b) {
            onSeekComplete(b);
        }
    };

    //player state
    private volatile boolean completed;
    /**
     * Position handed to setStartTime for the current item, or 0 when playback starts from the
     * beginning.
     */
    private long startPlayPosition;
    /**
     * Candidate start position. It is -1 after release, after completion, and once tryPlay has
     * configured the engine; restoreStartPosition sets it.
     */
    private long startPosition;
    /**
     * Engine watched time at the last release or completion. Subtracting it from the engine's
     * total gives the time watched in the latest loop.
     */
    private int watchedBaseDuration;
    /**
     * Time watched in the most recent loop or, when not looping, the total watched time.
     * getWatchedDurationForLastLoop reports it only while an engine exists.
     */
    private int watchedDurationForLastLoop;
    /**
     * Set by release on the caller thread and cleared by tryPlay on the worker. It blocks repeated
     * release calls and makes play report a restart.
     */
    private volatile boolean released = false;
    /**
     * Set by onError. tryPlay reads it with engineError to decide whether to rebuild the engine
     * and whether to post RETRY.
     */
    private boolean hasError;
    private Error engineError;
    /**
     * Resolution currently in effect, as tracked by setResolution and the stream callbacks.
     */
    private Resolution resolution;
    /**
     * Resolution the engine reports decoding, refreshed by onVideoStreamBitrateChanged and
     * getAutoResolution.
     */
    private Resolution autoResolution;
    private int resolutionCount;
    /**
     * When set, doPlay may hold back playback and onFetchedVideoInfo may report the model as
     * cached.
     */
    private boolean tryToInterceptPlay;
    /**
     * Set by onRenderStart; isPrepared depends on it.
     */
    private boolean renderStarted;
    private volatile boolean loading;
    private VideoModel videoModel;
    private boolean shouldMarkPushTime;

    //custom thread
    private volatile HandlerThread engineThread;
    /**
     * Built on engineThread's looper with this controller as callback; replaced each time a new
     * thread is made.
     */
    private d_2 engineHandler;
    /**
     * Carries codes to engineCallback. It is created once with the controller and never replaced.
     */
    private d_2 callbackHandler = new d_2(engineCallback);

    //listener
    private volatile MediaViewPlayListener videoPlayListener;
    /**
     * Handed to every listener call so listeners can query this controller's state.
     */
    private DefaultPlayerInfo videoStateInquirer;

    /**
     * Without a VideoContext, isFullScreen and isFullScreening return false and getContext returns
     * null.
     */
    public AsyncVideoController() {
        init();
    }

    public AsyncVideoController(VideoContext context) {
        this.videoContext = context;
        init();
    }

    /**
     * Installs the default factory, info provider and URL builder, which the setters may replace.
     * It starts the worker thread at once so engineHandler is not null when the public methods
     * first use it.
     */
    private void init() {
        videoStateInquirer = new DefaultPlayerInfo(this);
        videoEngineFactory = new DefaultVideoEngineFactory();
        playConfiger = new DefaultVideoInfoProvider();
        playUrlConstructor = new DefaultVideoUrlBuilder();

        createEngineThreadIfNeed();
    }

    /**
     * Ignored: release always runs through the worker thread.
     */
    @Override
    public void setAsyncRelease(boolean asyncRelease) {
    }

    /**
     * First cancels a pending thread quit, so a play shortly after release keeps the worker alive.
     * It then recreates the thread if it already quit and collapses any queued PLAY into one.
     * onRestartPlay(true) is reported only when the last session ended in an error or a release.
     */
    @Override
    public void play() {
        engineHandler.removeMessages(AsyncMessage.VIDEO_THREAD_QUIT.getWhat());
        createEngineThreadIfNeed();
        engineHandler.removeMessages(AsyncMessage.PLAY.getWhat());
        engineHandler.sendEmptyMessage(AsyncMessage.PLAY.getWhat());
        VideoLogger.info(TAG, "play@" + Integer.toHexString(hashCode()));
        if (videoPlayListener != null) {
            boolean auto = false;
            if (hasError || released) {
                auto = true;
            }
            if (auto) videoPlayListener.onRestartPlay(auto);
        }
    }

    /**
     * Under lock, starts a new worker thread named after this controller's hash and the current
     * video id, plus a new engineHandler on its looper. It does nothing while a thread exists.
     */
    private void createEngineThreadIfNeed() {
        synchronized (lock) {
            if (engineThread == null) {
                PlayEntity entity = playEntity;
                String vid = null;
                String title = null;
                if (entity != null) {
                    vid = entity.getVideoId();
                    title = entity.getTitle();
                }
                engineThread = new HandlerThread("async_engine_thread@" + Integer.toHexString(hashCode()) + (vid != null ? " vid:" + vid : ""));
                engineThread.start();
                engineHandler = new d_2(engineThread.getLooper(), this);
                VideoLogger.info(TAG, "createEngineThreadIfNeed:" + Integer.toHexString(engineThread.hashCode()) + " Controller:" + Integer.toHexString(hashCode()) + (vid != null ? " vid:" + vid : "") + (title != null ? " title:" + entity.getTitle() : ""));
            }
        }
    }

    /**
     * Runs PLAY on the worker; a missing play entity ends it with a warning. A new engine, with a
     * full reset of per-item state, is made when there is none, or after an error whose internal
     * code is not one of the two kept values. A new engine gets one source in fixed priority:
     * preloader item, cached video model, local URL, direct URL, file descriptor, music URL, music
     * path, then video id. Unless onFetchedVideoInfo reported a cached model, the remaining
     * options are set and doPlay starts playback.
     */
    @WorkerThread
    private void tryPlay() {
        if (playEntity == null) {
            VideoLogger.warn(TAG, "playEntity can't be null when play");
            return;
        }
        // Cancels a quit that an earlier release scheduled, so the engine thread survives the new
        // playback.
        engineHandler.removeMessages(AsyncMessage.VIDEO_THREAD_QUIT.getWhat());

        released = false;
        bufferCount = 0;
        if (hasError) {
            // For the two listed internal codes the existing engine is reused. Any other stored
            // error releases it, so a fresh engine is built below.
            if (engine != null && engineError != null && engineError.internalCode != 10408 && engineError.internalCode != 50401) {
                engine.release();
                engine = null;
            }
            engineError = null;
        }
        boolean isNewTask = false;
        // A fresh engine starts with cleared watch, completion, error, render and resolution state
        // and an empty info map.
        if (engine == null) {
            isNewTask = true;
            //reset player info
            watchedBaseDuration = 0;
            watchedDurationForLastLoop = 0;
            completed = false;
            hasError = false;
            renderStarted = false;
            autoResolution = null;
            resolution = null;
            resolutionCount = 0;
            videoEngineInfosMap.clear();

            createEngine();
        }

        boolean setUrl = false;

        if (isNewTask) {
            // The resolution stored in play settings wins over the entity's definition.
            // setResolution writes the chosen value back into play settings.
            PlaySettings playSettings = getPlaySettings();
            if (playSettings != null) {
                resolution = playSettings.getResolution();
            }
            TTVideoEngine.setForceUseLitePlayer(forceUseLitePlayer);
            if (playEntity.getPreloaderItem() != null) {
                VideoLogger.log("tryPlay preload:" + describePreloaderItem(playEntity.getPreloaderItem()));
                VideoLogger.info(TAG, "try_play_preload:" + describePreloaderItem(playEntity.getPreloaderItem()));
                engine.setPreloaderItem(playEntity.getPreloaderItem());
                // The preloader item's mResolution is used as an index into Resolution.values().
                setResolution(Resolution.values()[playEntity.getPreloaderItem().mResolution], false);
            } else if (playEntity.getVideoModel() != null) {
                VideoLogger.log("tryPlay cacheUrl");
                VideoLogger.info(TAG, "try_play_cache_video_model");
                engine.setVideoModel(playEntity.getVideoModel());
                // When this returns true the configuration block below is skipped, so this call
                // does not start playback.
                setUrl = onFetchedVideoInfo(playEntity.getVideoModel());
            } else if (!TextUtils.isEmpty(playEntity.getLocalUrl())) {
                VideoLogger.log("tryPlay local url:" + playEntity.getLocalUrl());
                VideoLogger.info(TAG, "try_play_local_url:" + playEntity.getLocalUrl());
                if (resolution != null) {
                    setResolution(resolution, false);
                } else {
                    setResolutionById(playEntity.getDefinition(), false);
                }
                engine.setLocalURL(playEntity.getLocalUrl());
            } else if (!TextUtils.isEmpty(playEntity.getVideoUrl())) {
                VideoLogger.log("tryPlay direct url:" + playEntity.getVideoUrl());
                VideoLogger.info(TAG, "try_play_direct_url:" + playEntity.getVideoUrl());
                if (resolution != null) {
                    setResolution(resolution, false);
                } else {
                    setResolutionById(playEntity.getDefinition(), false);
                }
                engine.setDirectURL(playEntity.getVideoUrl());
            } else if (playEntity.getLocalVideoSource() != null) {
                VideoLogger.log("tryPlay local source");
                VideoLogger.info(TAG, "try_play_local_source");
                if (resolution != null) {
                    setResolution(resolution, false);
                } else {
                    setResolutionById(playEntity.getDefinition(), false);
                }
                FileDescriptorSource source = playEntity.getLocalVideoSource();
                engine.setDataSource(source.getFileDescriptor(), source.getStartOffset(), source.getLength());
            } else if (!TextUtils.isEmpty(playEntity.getMusicUrl())) {
                VideoLogger.log("tryPlay music url:" + playEntity.getMusicUrl());
                VideoLogger.info(TAG, "try_play_music_url:" + playEntity.getMusicUrl());
                if (resolution != null) {
                    setResolution(resolution, false);
                } else {
                    setResolutionById(playEntity.getDefinition(), false);
                }
                engine.setDirectURL(playEntity.getMusicUrl());
            } else if (!TextUtils.isEmpty(playEntity.getMusicPath())) {
                VideoLogger.log("tryPlay local music path:" + playEntity.getMusicPath());
                VideoLogger.info(TAG, "try_play_music_path:" + playEntity.getMusicPath());
                if (resolution != null) {
                    setResolution(resolution, false);
                } else {
                    setResolutionById(playEntity.getDefinition(), false);
                }
                engine.setLocalURL(playEntity.getMusicPath());
            } else {
                VideoLogger.log("tryPlay vid");
                VideoLogger.info(TAG, "try_play_vid:" + playEntity.getVideoId());
                engine.setVideoID(playEntity.getVideoId());
                if (resolution != null) {
                    setResolution(resolution, false);
                } else {
                    setResolutionById(playEntity.getDefinition(), false);
                }
            }
            // Runs after the source is set and only for a new engine, so resuming the same engine
            // keeps its position.
            applyStartTime(playEntity.getVideoId(), playEntity.getStartPosition());
        }

        if (isNewTask) {
            callbackHandler.sendEmptyMessage(AsyncMessage.INIT_PLAY.getWhat());
        }

        if (!setUrl) {
            // API version 2 uses the play auth token; version 1 uses the authorization string when
            // present; otherwise version 0 with an empty token.
            if (playEntity.getPlayApiVersion() == 2) {
                engine.setPlayAPIVersion(2, playEntity.getPlayAuthToken());
            } else if (!TextUtils.isEmpty(playEntity.getAuthorization())) {
                engine.setPlayAPIVersion(1, playEntity.getAuthorization());
            } else {
                engine.setPlayAPIVersion(0, "");
            }
            if (TextUtils.isEmpty(playEntity.getTag())) {
                engine.setTag("");
            } else {
                engine.setTag(playEntity.getTag());
            }
            if (playEntity.getDataSource() != null) {
                engine.setDataSource(playEntity.getDataSource());
            } else {
                engine.setDataSource(dataSource);
            }
            if (!TextUtils.isEmpty(playEntity.getEnCodedKey())) {
                engine.setEncodedKey(playEntity.getEnCodedKey());
            } else {
                //use default
                engine.setEncodedKey("");
            }

            if (!TextUtils.isEmpty(playEntity.getDecryptionKey())) {
                engine.setDecryptionKey(playEntity.getDecryptionKey());
            } else {
                //use default
                engine.setDecryptionKey("");
            }

            // hasError can still be true here only when the engine was kept above, so RETRY marks
            // a retry on the same engine. REPLAY marks playing a completed item again.
            if (hasError) {
                callbackHandler.sendEmptyMessage(AsyncMessage.RETRY.getWhat());
            } else if (isCompleted()) {
                callbackHandler.sendEmptyMessage(AsyncMessage.REPLAY.getWhat());
            }
            if (playbackParams != null) {
                engine.setPlaybackParams(playbackParams);
            }
            engine.setSurface(surface);
            // hasError is cleared only after the RETRY decision, so that message still sees the
            // error. startPosition returns to -1 now that the engine holds the start time.
            startPosition = -1;
            hasError = false;
            doPlay();
        }
    }

    /**
     * With remembering on, the cached position for the id is used, and a missing entry leaves
     * startPosition unchanged. With it off, the entity's start position is used as given.
     */
    private void restoreStartPosition(String vid, long initStartPosition) {
        if (rememberVideoPosition) {
            Long cachedPosition = VideoPositionCache.getPosition(vid, shouldMarkPushTime);
            if(cachedPosition != null){
                startPosition = cachedPosition;
            }
        } else {
            startPosition = initStartPosition;
        }
    }

    /**
     * 前提是要调用{@link #createEngine()}
     * 之后再才能赋值StartPlayPosition
     */
    private void applyStartTime(String vid, long initStartPosition) {
        // Only a positive position reaches the engine. A cached 15000 calls setStartTime(15000)
        // and sets startPlayPosition to 15000, while -1 or 0 leaves the engine alone and
        // startPlayPosition at 0. The long is cast to int for the engine.
        restoreStartPosition(vid, initStartPosition);
        if (startPosition > 0) {
            VideoLogger.info(TAG, "videoEngine.setStartTime:" + startPosition + " vid:" + playEntity.getVideoId());
            engine.setStartTime((int) startPosition);
            startPlayPosition = startPosition;
        } else {
            startPlayPosition = 0;
        }
    }

    /**
     * State 1 is the one onPlaybackStateChanged logs as playing. The engine is read once into a
     * local because the worker may null it.
     */
    @Override
    public boolean isPlaying() {
        TTVideoEngine localRef = engine;
        return localRef != null && localRef.getPlaybackState() == 1;
    }

    /**
     * True once onRenderStart fired for the current engine; releaseEngine clears the flag.
     */
    @Override
    public boolean isPrepared() {
        return engine != null && renderStarted;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean isLooping() {
        return loop;
    }

    /**
     * State 2 is the one onPlaybackStateChanged logs as paused.
     */
    @Override
    public boolean isPaused() {
        TTVideoEngine localRef = engine;
        return localRef != null && localRef.getPlaybackState() == 2;
    }

    @Override
    public VideoModel getVideoModel() {
        return videoModel;
    }

    /**
     * completed counts only while an engine exists, so this is false after release.
     */
    @Override
    public boolean isCompleted() {
        return engine != null && completed;
    }

    @Override
    public boolean isReleased() {
        return released;
    }

    @Override
    public int getDuration() {
        TTVideoEngine localRef = engine;
        return localRef != null ? localRef.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        TTVideoEngine localRef = engine;
        return localRef != null ? localRef.getCurrentPlaybackTime() : 0;
    }

    @Override
    public float getVolume() {
        TTVideoEngine localRef = engine;
        return localRef != null ? localRef.getVolume() : 0f;
    }

    @Override
    public float getMaxVolume() {
        TTVideoEngine localRef = engine;
        return localRef != null ? localRef.getMaxVolume() : 0f;
    }

    /**
     * The volume is not stored, so a newly created engine does not receive it.
     */
    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        TTVideoEngine localRef = engine;
        if (localRef != null) {
            VideoLogger.info(TAG, "setVolume left:" + leftVolume + " right:" + rightVolume);
            localRef.setVolume(leftVolume, rightVolume);
        }
    }

    /**
     * Stored even when no engine exists, so tryPlay applies it to the next engine. A null value is
     * stored but not sent. releaseEngine clears the stored value.
     */
    @Override
    public void setPlaybackParams(PlaybackParams params) {
        TTVideoEngine e = engine;
        playbackParams = params;
        if (e != null && params != null) {
            e.setPlaybackParams(params);
        }
    }

    @Override
    public PlaybackParams getPlaybackParams() {
        return playbackParams;
    }

    /**
     * Drops a queued PLAY so that a pause right after play takes effect, and collapses duplicate
     * pauses into one.
     */
    @Override
    public void pause() {
        VideoLogger.info(TAG, "pause@" + Integer.toHexString(hashCode()));
        engineHandler.removeMessages(AsyncMessage.PLAY.getWhat());
        engineHandler.removeMessages(AsyncMessage.PAUSE.getWhat());
        engineHandler.sendEmptyMessage(AsyncMessage.PAUSE.getWhat());

    }

    /**
     * Also stops the progress loop. onPlaybackStateChanged restarts it when the engine reports
     * playing again.
     */
    @WorkerThread
    private void pauseVideo() {
        VideoLogger.log("pause_video");
        VideoLogger.info(TAG, "pause_video@" + Integer.toHexString(hashCode()));
        if (engine != null) {
            engine.pause();
        }
        removeUpdateProgress();
    }

    /**
     * Releases any previous engine before asking the factory for a new one with the current player
     * type, entity and context; a null result throws. The network client, if set, and the four
     * listeners are attached before any source is set.
     */
    @WorkerThread
    private void createEngine() {
        if (engine != null) {
            engine.release();
        }
        engine = videoEngineFactory.createEngine(VideoEnvironment.getAppContext(), playerType, playEntity, videoContext);
        if (engine == null) throw new NullPointerException("video engine can't be null");
        if (ttvNetClient != null) {
            engine.setNetworkClient(ttvNetClient);
        }
        engine.setListener(this);
        engine.setVideoInfoListener(this);
        engine.setStreamInfoListener(this);
        engine.setVideoEngineInfoListener(this);
    }

    /**
     * Detaches the old engine's network client, listener and video-info listener, then attaches
     * those two listeners and the network client to the new engine. A null engine leaves the
     * controller without one.
     */
    @Override
    public void setVideoEngine(TTVideoEngine engine) {
        if (this.engine != null) {
            this.engine.setNetworkClient(null);
            this.engine.setListener(null);
            this.engine.setVideoInfoListener(null);
        }

        this.engine = engine;
        if (this.engine != null) {
            if (ttvNetClient != null) {
                this.engine.setNetworkClient(ttvNetClient);
            }
            this.engine.setListener(this);
            this.engine.setVideoInfoListener(this);
        }
    }

    @Override
    public TTVideoEngine getVideoEngine() {
        return engine;
    }

    /**
     * from tells the listener why playback starts: 3 after completion, 2 from pause, 1 otherwise,
     * computed before completed is cleared. Mute, render mode and looping are reapplied on each
     * call, so an engine created after those setters still gets them. Exceptions from the engine
     * are caught and passed to g.a rather than thrown.
     */
    @WorkerThread
    private void doPlay() {
        if (engine != null) {
            try {
                boolean intercept = false;
                // Playback is held back when interception is on, video infos are known and the
                // info provider reports the network as available. No PLAY_START is posted in that
                // case.
                if (tryToInterceptPlay && videoInfos != null && playConfiger != null && playConfiger.isNetworkAvailable(VideoContext.getNetworkType())) {
                    intercept = true;
                }
                if (intercept) {
                    VideoLogger.info(TAG, "intercept play");
                    return;
                }

                int from = 0;
                if (isCompleted()) {
                    from = 3;
                } else if (isPaused()) {
                    from = 2;
                } else {
                    from = 1;
                }
                VideoLogger.info(TAG, "doPlay mute:" + mute);
                engine.setIsMute(mute);
                setRenderMode(renderMode);
                engine.setLooping(loop);
                completed = false;
                VideoLogger.info(TAG, "play volume:" + engine.getVolume() + " max volume:" + engine.getMaxVolume());
                engine.play();
                callbackHandler.sendMessage(Message.obtain(callbackHandler, AsyncMessage.PLAY_START.getWhat(), from));
            } catch (Exception e) {
                g.a(e);
            }
        }
    }

    /**
     * The mode is kept for doPlay and sent to the engine as int option 4 when an engine exists.
     */
    @Override
    public void setRenderMode(int renderMode) {
        TTVideoEngine localRef = engine;
        this.renderMode = renderMode;
        if (localRef != null) {
            localRef.setIntOption(4, renderMode);
        }
    }

    /**
     * Handles each code sent through engineHandler; UPDATE_PROGRESS and other codes do nothing
     * here. VIDEO_THREAD_QUIT quits the thread and clears engineThread under lock, so the next
     * play builds a new one through createEngineThreadIfNeed.
     */
    @Override
    public void a(Message msg) {
        AsyncMessage message = AsyncMessage.fromWhat(msg.what);
        VideoLogger.info(TAG, "1 name:" + Thread.currentThread().getName() + " what:" + message.name() + " thread hashcode:" + Integer.toHexString(engineThread.hashCode()) + " controller:" + Integer.toHexString(hashCode()));
        switch (message) {
            case PLAY:
                tryPlay();
                break;
            case PAUSE:
                pauseVideo();
                break;
            case UPDATE_PROGRESS:
                break;
            case SEEK:
                long position = (long) msg.obj;
                seekInternal(position);
                break;
            case RELEASE:
                releaseEngine();
                break;
            case VIDEO_THREAD_QUIT:
                synchronized (lock) {
                    if (engineThread != null) {
                        engineThread.quit();
                        engineThread = null;
                        VideoLogger.info(TAG, "release end");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Null when there is no entity.
     */
    private PlaySettings getPlaySettings() {
        return playEntity != null ? playEntity.getPlaySettings() : null;
    }

    /**
     * Starts one immediate progress tick. After that, engineCallback keeps rescheduling while
     * playing.
     */
    private void sendUpdateProgress() {
        if (callbackHandler != null) {
            callbackHandler.sendEmptyMessage(AsyncMessage.UPDATE_PROGRESS.getWhat());
        }
    }

    private void removeUpdateProgress() {
        if (callbackHandler != null) {
            callbackHandler.removeMessages(AsyncMessage.UPDATE_PROGRESS.getWhat());
        }
    }

    /**
     * onPreVideoSeek runs synchronously on the caller thread. Any seek still queued is dropped, so
     * only the latest position is applied.
     */
    @Override
    public void seek(long position) {
        if (videoPlayListener != null) {
            videoPlayListener.onPreVideoSeek(videoStateInquirer, playEntity, position);
        }
        engineHandler.removeMessages(AsyncMessage.SEEK.getWhat());
        engineHandler.sendMessage(Message.obtain(engineHandler, AsyncMessage.SEEK.getWhat(), position));
    }

    /**
     * seekToEnd compares the target with the engine duration, so seeking to 60000 in a 60000 ms
     * video counts as a seek to the end. With no engine the seek is only logged. Otherwise the
     * progress loop stops until onSeekComplete, the next stall is left out of the buffer count,
     * and SEEK_START is posted after seekTo is issued.
     */
    private void seekInternal(long position) {
        TTVideoEngine ttVideoEngine = engine;
        if (ttVideoEngine != null) {
            seekToEnd = position >= ttVideoEngine.getDuration();
        }
        VideoLogger.log("seekTo:" + (seekToEnd ? "end" : position));
        VideoLogger.info(TAG, "seek:" + (seekToEnd ? "end" : position + ""));
        if (ttVideoEngine == null) return;
        skipBufferCount = false;
        removeUpdateProgress();
        ttVideoEngine.seekTo((int) position, seekCompletionListener);
        callbackHandler.sendMessage(Message.obtain(callbackHandler, AsyncMessage.SEEK_START.getWhat(), position));
    }

    /**
     * The progress loop restarts only if the item is not completed, the engine is playing, and the
     * seek did not go to the end of a non-looping video. SEEK_COMPLETE is posted either way with
     * the engine's result.
     */
    private void onSeekComplete(boolean complete) {
        VideoLogger.log("seekComplete:" + (complete ? "done" : "fail"));
        VideoLogger.info(TAG, "seek_complete:" + (complete ? "done" : "fail"));
        boolean startUpdateProgressTimer = true;

        startUpdateProgressTimer = startUpdateProgressTimer && !isCompleted();
        startUpdateProgressTimer = startUpdateProgressTimer && isPlaying();
        if (seekToEnd && !loop) {
            startUpdateProgressTimer = false;
        }
        if (startUpdateProgressTimer) {
            sendUpdateProgress();
        }
        callbackHandler.sendMessage(Message.obtain(callbackHandler, AsyncMessage.SEEK_COMPLETE.getWhat(), complete));
    }

    /**
     * Watched durations are captured on the caller thread while the engine still exists, before
     * RELEASE is queued. While looping, a total of 30000 and a base of 20000 give 10000 for the
     * last loop. onPreRelease fires synchronously; the teardown itself happens in releaseEngine.
     */
    @Override
    public void release() {
        //用released标记引擎是否已经释放，避免外部接口重复调用
        if (released) return;
        released = true;

        PlayEntity entity = playEntity;
        VideoLogger.info(TAG, "releaseEngineEnabled:" + releaseEngineEnabled + ", vid:" + (entity != null ? entity.getVideoId() : "vid null") + " controller:" + Integer.toHexString(hashCode()));
        if (engine != null) {
            if (loop) {
                watchedDurationForLastLoop = engine.getWatchedDuration() - watchedBaseDuration;
            } else {
                watchedDurationForLastLoop = engine.getWatchedDuration();
            }
            watchedBaseDuration = engine.getWatchedDuration();
        }

        if (videoPlayListener != null) {
            videoPlayListener.onPreRelease(videoStateInquirer, entity);
        }
        engineHandler.removeMessages(AsyncMessage.RELEASE.getWhat());
        engineHandler.sendEmptyMessage(AsyncMessage.RELEASE.getWhat());
    }

    /**
     * Runs RELEASE on the worker.
     */
    @WorkerThread
    private void releaseEngine() {
        // Nothing is reset when there is no engine, but the thread quit and the released callback
        // are still sent.
        if (engine == null) {
            engineHandler.sendEmptyMessageDelayed(AsyncMessage.VIDEO_THREAD_QUIT.getWhat(), 500);
            callbackHandler.sendMessage(Message.obtain(callbackHandler, AsyncMessage.VIDEO_RELEASED.getWhat(), playEntity));
            return;
        }

        // Stops progress reports, then saves the current position unless the item completed, so a
        // later play of the same id can resume.
        removeUpdateProgress();
        PlayEntity entity = playEntity;

        if (!completed) {
            long position = getCurrentPosition();
            if (position > 0 && entity != null && !TextUtils.isEmpty(entity.getVideoId())) {
                VideoPositionCache.savePosition(entity.getVideoId(), position, shouldMarkPushTime);
                VideoLogger.info(TAG, "Release Vid:" + entity.getVideoId() + " Push Pos:" + position);
            }
        }

        // Resets every per-item field, so the next tryPlay treats the item as a new task.
        completed = false;
        resolution = null;
        watchedBaseDuration = 0;
        watchedDurationForLastLoop = 0;
        startPosition = -1;
        videoInfos = null;
        hasError = false;
        engineError = null;
        autoResolution = null;
        renderStarted = false;
        videoModel = null;
        resolutionCount = 0;
        playbackParams = null;
        videoEngineInfosMap.clear();
        if (engine != null) {
            // With engine release disabled, the engine is not released and only the reference is
            // dropped.
            if (releaseEngineEnabled) {
                engine.release();
            }
        }
        engine = null;
        // The 500 ms delay leaves room for a play that follows quickly, since play and tryPlay
        // remove this pending quit.
        engineHandler.sendEmptyMessageDelayed(AsyncMessage.VIDEO_THREAD_QUIT.getWhat(), 500);
        // Sends the entity snapshot taken above rather than the current field.
        callbackHandler.sendMessage(Message.obtain(callbackHandler, AsyncMessage.VIDEO_RELEASED.getWhat(), entity));
    }

    //control private component of engine
    @Override
    public void setReleaseEngineEnabled(boolean releaseEngineEnabled) {
        // Read only in releaseEngine, at teardown time.
        this.releaseEngineEnabled = releaseEngineEnabled;
    }

    /**
     * Only a different surface instance is stored and passed on. tryPlay hands the stored surface
     * to each play setup.
     */
    @Override
    public void setSurface(Surface surface) {
        TTVideoEngine localRef = engine;
        if (this.surface != surface) {
            this.surface = surface;
            if (localRef != null) {
                localRef.setSurface(surface);
            }
        }
    }

    @Override
    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    /**
     * Kept for doPlay, which reapplies it, and sent at once when an engine exists.
     */
    @Override
    public void setMute(boolean mute) {
        TTVideoEngine localRef = engine;
        this.mute = mute;
        if (localRef != null) {
            VideoLogger.info(TAG, "setMute:" + mute);
            localRef.setIsMute(mute);
        }
    }

    /**
     * Kept for doPlay and for the watched-time split in release and onCompletion; sent at once
     * when an engine exists.
     */
    @Override
    public void setLoop(boolean loop) {
        TTVideoEngine localRef = engine;
        this.loop = loop;
        if (localRef != null) {
            localRef.setLooping(loop);
        }
    }

    @Override
    public void setTtvNetClient(TTVNetClient ttvNetClient) {
        this.ttvNetClient = ttvNetClient;
    }

    /**
     * Applied through the static TTVideoEngine.setForceUseLitePlayer when tryPlay sets up a new
     * engine.
     */
    @Override
    public void setForceUseLitePlayer(boolean forceUseLitePlayer) {
        this.forceUseLitePlayer = forceUseLitePlayer;
    }

    /**
     * Passed to VideoPositionCache on every save and lookup of a position.
     */
    @Override
    public void setShouldMarkPushTime(boolean shouldMarkPushTime) {
        this.shouldMarkPushTime = shouldMarkPushTime;
    }

    //dynamic config
    @Override
    public void setPlayEntity(PlayEntity playEntity) {
        // Only stores the entity. It takes effect when tryPlay builds a new engine, and
        // createEngineThreadIfNeed uses its id in the thread name.
        this.playEntity = playEntity;
    }

    @Override
    public PlayEntity getPlayEntity() {
        return playEntity;
    }

    //describe
    private String describePreloaderItem(final TTAVPreloaderItem item) {
        // Log text only; null for a null item.
        if (item == null) return null;
        return item.mCodecType + ", size:" + item.mWidth + "*" + item.mHeight;
    }

    private String describeVideoInfo(final VideoInfo videoInfo) {
        // Log text built from fixed keys of the info; null for a null info.
        if (videoInfo == null) return null;
        return videoInfo.getValueStr(8) + ", size:" +
                videoInfo.getValueInt(1) + "*" + videoInfo.getValueInt(2) +
                ", definition:" + videoInfo.getValueStr(7);
    }

    /**
     * Called by tryPlay for a cached model, and by the engine as its video-info listener. It
     * stores the model and its infos, asks the info provider which info to use, and posts
     * UPDATE_VIDEO_SIZE with it. A DASH model with Auto selected keeps Auto; otherwise the info's
     * definition sets the resolution. It returns true only when interception is on and the
     * provider says the model can be cached, and onFetchVideoModel receives the same flag.
     */
    @Override
    public boolean onFetchedVideoInfo(VideoModel videoModel) {

        if (videoModel == null) return false;

        this.videoModel = videoModel;
        VideoRef videoRef = videoModel.getVideoRef();
        videoInfos = VideoInfoUtils.getVideoInfos(videoRef);
        VideoInfo videoInfo = null;
        if (playConfiger != null) {
            videoInfo = playConfiger.getVideoInfo(videoRef);
            if (videoInfo != null) {
                VideoLogger.log("onGetVideoInfo:" + describeVideoInfo(videoInfo));
                VideoLogger.info(TAG, "get_video_info:" + describeVideoInfo(videoInfo));
                callbackHandler.sendMessage(Message.obtain(callbackHandler, AsyncMessage.UPDATE_VIDEO_SIZE.getWhat(), videoInfo));
            }
        }
        if (videoModel.isDashSource() && resolution == Resolution.Auto) {
            setResolution(resolution, false);
        } else if (videoInfo != null) {
            setResolutionById(videoInfo.getValueStr(7), false);
            String definition = videoInfo.getValueStr(7);
            setResolutionById(definition, false);
            resolution = VideoInfoUtils.getResolutionByDefinition(definition);
        }
        updateResolutionCount(videoRef);
        boolean cached = false;
        if (tryToInterceptPlay && playConfiger != null && playConfiger.canCache(videoRef)) {
            cached = true;
        }
        if (videoPlayListener != null) {
            videoPlayListener.onFetchVideoModel(videoStateInquirer, playEntity, cached);
        }
        return cached;
    }

    /**
     * Counts the non-null entries, so three entries with one null give 2.
     */
    private void updateResolutionCount(VideoRef videoRef) {
        SparseArray<VideoInfo> videoInfos = VideoInfoUtils.getVideoInfos(videoRef);
        int count = 0;
        for (int i = videoInfos.size() - 1; i >= 0; --i) {
            VideoInfo single = videoInfos.valueAt(i);
            if (single != null) {
                count++;
            }
        }
        resolutionCount = count;
    }

    /**
     * State 1 starts the progress loop and posts VIDEO_PLAY, state 2 posts VIDEO_PAUSE, and state
     * 3 stops the loop. Every state, known or not, is then forwarded as PLAYBACK_STATE_CHANGED.
     */
    @Override
    public void onPlaybackStateChanged(TTVideoEngine ttVideoEngine, int i) {
        switch (i) {
            case 0:
                VideoLogger.info(TAG, "play_back_state_changed -> stopped");
                VideoLogger.log("play_back_state_changed -> stopped");
                break;
            case 1:
                VideoLogger.info(TAG, "play_back_state_changed -> playing");
                VideoLogger.log("play_back_state_changed -> playing");
                sendUpdateProgress();
                callbackHandler.sendEmptyMessage(AsyncMessage.VIDEO_PLAY.getWhat());
                break;
            case 2:
                VideoLogger.info(TAG, "play_back_state_changed -> paused");
                VideoLogger.log("play_back_state_changed -> paused");
                callbackHandler.sendEmptyMessage(AsyncMessage.VIDEO_PAUSE.getWhat());
                break;
            case 3:
                VideoLogger.info(TAG, "play_back_state_changed -> error");
                VideoLogger.log("play_back_state_changed -> error");
                removeUpdateProgress();
                break;
            default:
                break;
        }
        callbackHandler.sendMessage(Message.obtain(callbackHandler, AsyncMessage.PLAYBACK_STATE_CHANGED.getWhat(), i));
    }

    /**
     * State 1 ends buffering and state 2 starts it, matching the log text. The raw state is always
     * forwarded afterwards.
     */
    @Override
    public void onLoadStateChanged(TTVideoEngine ttVideoEngine, int i) {
        VideoLogger.log("onLoadStateChanged:" + i);
        switch (i) {
            case 1:
                VideoLogger.info(TAG, "load_state_changed -> playable");
                onBufferEnd();
                break;
            case 2:
                VideoLogger.info(TAG, "load_state_changed -> stalled");
                onBufferStart();
                break;
            case 3:
                VideoLogger.info(TAG, "load_state_changed -> error");
                break;
            default:
                break;
        }
        callbackHandler.sendMessage(Message.obtain(callbackHandler, AsyncMessage.LOAD_STATE_CHANGED.getWhat(), i));
    }

    /**
     * Marks loading and counts the stall, except for the first stall after a seek, which only
     * turns counting back on. With bufferCount at 2, a seek and then a stall keep it at 2, and the
     * next stall makes it 3. BUFFER_COUNT is posted every time with the current total.
     */
    private void onBufferStart() {
        VideoLogger.log("onBufferStart");
        VideoLogger.info(TAG, "onBufferStart");
        loading = true;
        callbackHandler.sendEmptyMessage(AsyncMessage.BUFFER_START.getWhat());

        if (skipBufferCount) {
            bufferCount++;
        } else {
            skipBufferCount = true;
        }
        callbackHandler.sendMessage(Message.obtain(callbackHandler, AsyncMessage.BUFFER_COUNT.getWhat(), bufferCount));
    }

    private void onBufferEnd() {
        VideoLogger.log("onBufferEnd");
        VideoLogger.info(TAG, "onBufferEnd");
        loading = false;
        callbackHandler.sendEmptyMessage(AsyncMessage.BUFFER_END.getWhat());
    }

    /**
     * Only affects an existing engine; nothing is stored for a later one.
     */
    @Override
    public void setStartTime(int startTime) {
        TTVideoEngine e = engine;
        if (e != null) {
            e.setStartTime(startTime);
        }
    }

    /**
     * An empty definition leaves the resolution unchanged.
     */
    private void setResolutionById(String definition, boolean auto) {
        if (TextUtils.isEmpty(definition)) return;

        setResolution(VideoInfoUtils.getResolutionByDefinition(definition), auto);
    }

    /**
     * changed is taken against the old resolution before any update, so RESOLUTION_CHANGED fires
     * only for a real change. The request waits in targetResolution until onStreamChanged with
     * type 0 or a bitrate change commits it. resolution is set at once only when none was set yet,
     * when Auto is requested, or when leaving Auto for the resolution already being decoded. The
     * choice is saved into play settings and sent to the engine if present.
     */
    @Override
    public void setResolution(Resolution newResolution, boolean auto) {
        if (newResolution == null) return;
        TTVideoEngine localRef = engine;
        boolean changed = resolution != newResolution;
        targetResolution = newResolution;
        if (resolution == null) {
            resolution = newResolution;
        }
        if (newResolution == Resolution.Auto) {
            resolution = Resolution.Auto;
        } else if (resolution == Resolution.Auto && targetResolution == autoResolution) {
            resolution = targetResolution;
        }

        PlayEntity entity = playEntity;
        if (entity != null) {
            PlaySettings playSettings = entity.getPlaySettings();
            if (playSettings != null) {
                playSettings.setResolution(newResolution);
            }
        }
        // With resolution null and a request R, changed is true, resolution becomes R at once, and
        // this message carries R.
        if (changed) {
            callbackHandler.sendMessage(Message.obtain(callbackHandler, AsyncMessage.RESOLUTION_CHANGED.getWhat(), new Pair(newResolution, auto)));
        }
        if (localRef != null) {
            localRef.configResolution(newResolution);
        }
    }

    /**
     * Pending request from setResolution, cleared once a stream change commits it to resolution.
     */
    private Resolution targetResolution;

    @Override
    public void onVideoSizeChanged(TTVideoEngine ttVideoEngine, int width, int height) {
        Message msg = Message.obtain(callbackHandler, AsyncMessage.VIDEO_SIZE_CHANGED.getWhat() , new Pair(width, height));
        callbackHandler.sendMessage(msg);
    }

    @Override
    public void onBufferingUpdate(TTVideoEngine ttVideoEngine, int percent) {
        callbackHandler.sendMessage(Message.obtain(callbackHandler, AsyncMessage.BUFFERING_UPDATE.getWhat(), percent));
    }

    @Override
    public void onPrepare(TTVideoEngine ttVideoEngine) {
        VideoLogger.info(TAG, "onPrepare");
        callbackHandler.sendEmptyMessage(AsyncMessage.PREPARE.getWhat());
    }

    @Override
    public void onPrepared(TTVideoEngine ttVideoEngine) {
        VideoLogger.log("onPrepared");
        VideoLogger.info(TAG, "onPrepared");
        callbackHandler.sendEmptyMessage(AsyncMessage.PREPARED.getWhat());
    }

    @Override
    public void onRenderStart(TTVideoEngine ttVideoEngine) {
        VideoLogger.info(TAG, "onRenderStart");
        renderStarted = true;
        callbackHandler.sendEmptyMessage(AsyncMessage.RENDER_START.getWhat());
    }

    /**
     * Type 0 commits a pending target resolution. The type is forwarded whatever its value.
     */
    @Override
    public void onStreamChanged(TTVideoEngine ttVideoEngine, int type) {
        VideoLogger.info(TAG, "onStreamChanged type:" + type);
        if (type == 0) {
            if (targetResolution != null) {
                resolution = targetResolution;
                targetResolution = null;
            }
        }
        callbackHandler.sendMessage(Message.obtain(callbackHandler, AsyncMessage.STREAM_CHANGED.getWhat(), type));
    }

    /**
     * Each bitrate change records the decoded resolution as autoResolution and commits a pending
     * target.
     */
    @Override
    public void onVideoStreamBitrateChanged(Resolution decodedResolution, int type) {
        VideoLogger.info(TAG, "onVideoStreamBitrateChanged resolution:" + decodedResolution.toString());
        autoResolution = decodedResolution;
        if (targetResolution != null) {
            resolution = targetResolution;
            targetResolution = null;
        }
        callbackHandler.sendMessage(Message.obtain(callbackHandler, AsyncMessage.STREAM_BITRATE_CHANGED.getWhat(), new Pair(decodedResolution, type)));
    }

    /**
     * When looping, completed stays false and progress reports keep running; otherwise the loop
     * stops. Watched time is split as in release. The cached position is removed so the next play
     * starts from the beginning, and VIDEO_PRE_COMPLETED is posted before VIDEO_COMPLETED.
     */
    @Override
    public void onCompletion(TTVideoEngine ttVideoEngine) {
        VideoLogger.info(TAG, "onCompletion@" + Integer.toHexString(hashCode()));
        completed = !loop;
        hasError = false;
        engineError = null;

        if(!loop){
            removeUpdateProgress();
        }

        if (loop) {
            watchedDurationForLastLoop = ttVideoEngine.getWatchedDuration() - watchedBaseDuration;
        } else {
            watchedDurationForLastLoop = ttVideoEngine.getWatchedDuration();
        }
        watchedBaseDuration = ttVideoEngine.getWatchedDuration();
        if (playEntity != null && !TextUtils.isEmpty(playEntity.getVideoId())) {
            VideoPositionCache.removePosition(playEntity.getVideoId());
        }
        startPosition = -1;
        callbackHandler.sendEmptyMessage(AsyncMessage.VIDEO_PRE_COMPLETED.getWhat());
        callbackHandler.sendEmptyMessage(AsyncMessage.VIDEO_COMPLETED.getWhat());
    }

    /**
     * The error is kept so tryPlay can decide whether to rebuild the engine. watchedBaseDuration
     * returns to 0.
     */
    @Override
    public void onError(Error error) {
        VideoLogger.info(TAG, "onError:" + error.description + " errorCode:" + error.code + " internalCode:" + error.internalCode);
        watchedBaseDuration = 0;
        hasError = true;
        engineError = error;
        callbackHandler.sendMessage(Message.obtain(callbackHandler, AsyncMessage.ERROR.getWhat(), error));
    }

    @Override
    public void onVideoStatusException(int status) {
        VideoLogger.info(TAG, "onVideoStatusException status:" + status);
        callbackHandler.sendMessage(Message.obtain(callbackHandler, AsyncMessage.VIDEO_STATUS_EXCEPTION.getWhat(), status));
    }

    /**
     * Ignored by this controller.
     */
    @Override
    public void handleCustomEvent(int type, Object arg) {

    }

    //external api
    @Override
    public void setVideoPlayListener(MediaViewPlayListener listener) {
        // engineCallback reads this once per message, so a replacement affects messages not yet
        // handled.
        videoPlayListener = listener;
    }

    @Override
    public void setVideoEngineFactory(VideoEngineFactory videoEngineFactory) {
        // A null argument keeps the current factory.
        if (videoEngineFactory != null) {
            this.videoEngineFactory = videoEngineFactory;
        }
    }

    @Override
    public PlayerInfo getVideoStateInquirer() {
        return videoStateInquirer;
    }

    @Override
    public void setVideoPlayConfiger(VideoInfoProvider videoPlayConfiger) {
        // Unlike the other setters, this accepts null. A null provider turns off interception in
        // doPlay and the info lookup in onFetchedVideoInfo.
        playConfiger = videoPlayConfiger;
    }

    @Override
    public int getWatchedDuration() {
        TTVideoEngine localRef = engine;
        return localRef != null ? localRef.getWatchedDuration() : 0;
    }

    /**
     * Returns 0 without an engine, even if a value was recorded before release.
     */
    @Override
    public int getWatchedDurationForLastLoop() {
        return engine != null ? watchedDurationForLastLoop : 0;
    }

    @Override
    public boolean isFullScreen() {
        return videoContext != null && videoContext.isFullScreen();
    }

    @Override
    public Context getContext() {
        return videoContext != null ? videoContext.getContext() : null;
    }

    @Override
    public VideoContext getVideoContext() {
        return videoContext;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public boolean isFullScreening() {
        return videoContext != null && videoContext.isFullScreening();
    }

    @Override
    public void setRememberVideoPosition(boolean rememberVideoPosition) {
        this.rememberVideoPosition = rememberVideoPosition;
    }

    @Override
    public long getStartPlayPosition() {
        return startPlayPosition;
    }

    /**
     * Builds the infos lazily from the entity's video model when none were fetched, also storing
     * that model. Returns null when neither exists.
     */
    @Override
    public SparseArray<VideoInfo> getVideoInfos() {
        if (videoInfos == null) {
            PlayEntity entity = playEntity;
            if (entity != null) {
                VideoModel model = entity.getVideoModel();
                if (model != null) {
                    videoModel = model;
                    videoInfos = VideoInfoUtils.getVideoInfos(videoModel.getVideoRef());
                }
            }
        }

        return videoInfos;
    }

    @Override
    public Resolution getResolution() {
        return resolution;
    }

    /**
     * Refreshes autoResolution when the engine reports a different non-null current resolution;
     * otherwise returns the last recorded value.
     */
    @Override
    public Resolution getAutoResolution() {
        if (engine != null) {
            Resolution newDecodeResolution = engine.getCurrentResolution();
            if (newDecodeResolution != null && autoResolution != newDecodeResolution) {
                autoResolution = newDecodeResolution;
            }
        }
        return autoResolution;
    }

    @Override
    public int getResolutionCount() {
        return resolutionCount;
    }

    @Override
    public void setTryToInterceptPlay(boolean tryToInterceptPlay) {
        this.tryToInterceptPlay = tryToInterceptPlay;
    }

    @Override
    public void setPlayUrlConstructor(PlayUrlConstructor playUrlConstructor) {
        // A null argument keeps the current constructor used by dataSource.
        if (playUrlConstructor != null) {
            this.playUrlConstructor = playUrlConstructor;
        }
    }

    /**
     * Stores a copy under its key and forwards it to the listener. For the renderSeekComplete key,
     * a positive Integer object means success; anything else, including a non-Integer, is posted
     * as failure in RENDER_SEEK_COMPLETE.
     */
    @Override
    public void onVideoEngineInfos(VideoEngineInfos videoEngineInfos) {
        if (videoEngineInfos == null) return;

        videoEngineInfos = copyEngineInfos(videoEngineInfos);
        videoEngineInfosMap.put(videoEngineInfos.getKey(), videoEngineInfos);
        if (videoPlayListener != null) {
            videoPlayListener.onVideoEngineInfos(videoStateInquirer, playEntity, videoEngineInfos);
        }
        if (videoEngineInfos.getKey().equals("renderSeekComplete")) {
            boolean done = false;
            if (videoEngineInfos.getObject() instanceof Integer) {
                if ((int) videoEngineInfos.getObject() > 0) {
                    done = true;
                }
            }
            callbackHandler.sendMessage(Message.obtain(callbackHandler, AsyncMessage.RENDER_SEEK_COMPLETE.getWhat(), done));
        }
    }

    /**
     * Builds a new VideoEngineInfos with the same key, URL infos, object and hit cache size. The
     * task key is set only when it is non-empty.
     */
    private VideoEngineInfos copyEngineInfos(VideoEngineInfos videoEngineInfos) {
        VideoEngineInfos info = new VideoEngineInfos();
        info.setKey(videoEngineInfos.getKey());
        info.setUrlInfos(videoEngineInfos.getUrlInfos());
        info.setObject(videoEngineInfos.getObject());
        info.setUsingMDLHitCacheSize(videoEngineInfos.getUsingMDLHitCacheSize());
        String usingMDLPlayTaskKey = videoEngineInfos.getUsingMDLPlayTaskKey();
        if (!TextUtils.isEmpty(usingMDLPlayTaskKey)) {
            info.setUsingMDLPlayTaskKey(usingMDLPlayTaskKey);
        }
        return info;
    }

    /**
     * Reads the first URL info of the usingUrlInfos entry. Returns null when that entry, its list
     * or its first element is missing.
     */
    @Override
    public String getFileHash() {
        String fileHash = null;
        VideoEngineInfos urlInfos = videoEngineInfosMap.get("usingUrlInfos");
        if (urlInfos != null) {
            List<VideoInfo> infos = urlInfos.getUrlInfos();
            if (infos != null && infos.size() > 0) {
                VideoInfo videoInfo = infos.get(0);
                if (videoInfo != null) {
                    fileHash = videoInfo.getValueStr(15);
                }
            }
        }
        return fileHash;
    }

    /**
     * Passes the same value getFileHash returns to TTVideoEngine.getCacheFileSize. Returns 0 when
     * no URL info is known.
     */
    @Override
    public long getCacheFileSize() {
        long size = 0;
        VideoEngineInfos urlInfos = videoEngineInfosMap.get("usingUrlInfos");
        if (urlInfos != null) {
            List<VideoInfo> infos = urlInfos.getUrlInfos();
            if (infos != null && infos.size() > 0) {
                VideoInfo videoInfo = infos.get(0);
                if (videoInfo != null) {
                    size = TTVideoEngine.getCacheFileSize(videoInfo.getValueStr(15));
                }
            }
        }
        return size;
    }
}
