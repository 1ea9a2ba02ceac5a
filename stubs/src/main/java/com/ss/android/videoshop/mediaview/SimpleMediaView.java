// Stand-in for the videoshop media view: a view holding the video surface and the layers (their
// views stacked by z-index, the fore-play layer's above the rest). It turns the layers' commands
// into calls on an AsyncVideoController, which it creates on the first play, and the controller's
// callbacks into layer events.
package com.ss.android.videoshop.mediaview;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

import com.ss.android.videoshop.R;
import com.ss.android.videoshop.b.a_2;
import com.ss.android.videoshop.b.d_2;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.controller.AsyncVideoController;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.event.b_2;
import com.ss.android.videoshop.event.c_2;
import com.ss.android.videoshop.event.e;
import com.ss.android.videoshop.event.f;
import com.ss.android.videoshop.event.j;
import com.ss.android.videoshop.playback.PlayUrlConstructor;
import com.ss.android.videoshop.playback.PlayerInfo;
import com.ss.android.videoshop.playback.VideoEngineFactory;
import com.ss.android.videoshop.playback.VideoInfoProvider;
import com.ss.android.videoshop.playback.g;
import com.ss.android.videoshop.playback.impl.DefaultPlayerInfo;
import com.ss.android.videoshop.settings.PlaySettings;
import com.ss.android.videoshop.utils.VideoInfoUtils;
import com.ss.ttm.player.PlaybackParams;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.VideoEngineInfos;
import com.ss.ttvideoengine.model.VideoInfo;
import com.ss.ttvideoengine.utils.Error;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleMediaView extends RelativeLayout implements com.ss.android.videoshop.h.b_2, MediaViewPlayListener {
    private final TextureView textureView;
    private final RelativeLayout layerRoot;
    private final RelativeLayout forePlayContainer;
    private final List<com.ss.android.videoshop.h.a.a_2> layers = new ArrayList<>();
    private final Map<com.ss.android.videoshop.h.a.a_2, List<View>> layerViews = new HashMap<>();
    private final PlayerInfo idleInfo = new DefaultPlayerInfo(null);

    private volatile AsyncVideoController controller;
    private PlayEntity playEntity;
    private VideoEngineFactory engineFactory;
    private volatile PlayUrlConstructor urlConstructor;
    private VideoInfoProvider playConfiger;
    private PlaybackParams playbackParams;
    private com.ss.android.videoshop.playback.j reconfigHandler;
    private Surface surface;
    private int radius;
    private int videoWidth;
    private int videoHeight;
    private boolean mute;
    private boolean loop;
    private boolean keepPosition = true;

    public SimpleMediaView(Context context) {
        this(context, null);
    }

    public SimpleMediaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleMediaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(getResources().getColor(R.color.video_playerbg_color));
        textureView = new TextureView(context);
        LayoutParams textureParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        textureParams.addRule(CENTER_IN_PARENT);
        addView(textureView, textureParams);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                surface = new Surface(texture);
                if (controller != null) {
                    controller.setSurface(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                surface = null;
                if (controller != null) {
                    controller.setSurface(null);
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        layerRoot = new RelativeLayout(context);
        addView(layerRoot, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        forePlayContainer = new RelativeLayout(context);
        addView(forePlayContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Rounds the view's corners, except in fullscreen. */
    public void setRadius(int radius) {
        this.radius = radius;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), SimpleMediaView.this.radius);
            }
        });
        setClipToOutline(radius > 0);
    }

    public void setPlayEntity(PlayEntity playEntity) {
        this.playEntity = playEntity;
    }

    @Override
    public PlayEntity getBindPlayEntity() {
        return playEntity;
    }

    /** The entity of the video being played, or the bound one before any play. */
    @Override
    public PlayEntity getPlayEntity() {
        PlayEntity playing = controller != null ? controller.getPlayEntity() : null;
        return playing != null ? playing : playEntity;
    }

    public void setVideoEngineFactory(VideoEngineFactory factory) {
        engineFactory = factory;
    }

    /** May be called from any thread; a play that has started keeps the constructor it had. */
    public void setPlayUrlConstructor(PlayUrlConstructor constructor) {
        urlConstructor = constructor;
        AsyncVideoController playing = controller;
        if (playing != null) {
            playing.setPlayUrlConstructor(constructor);
        }
    }

    public void setVideoPlayConfiger(VideoInfoProvider provider) {
        playConfiger = provider;
    }

    public void setPlayBackParams(PlaybackParams params) {
        playbackParams = params;
        if (controller != null) {
            controller.setPlaybackParams(params);
        }
    }

    /** Sound off, looping, resuming at the saved position: for the video playing and the next play. */
    public void setMute(boolean mute) {
        this.mute = mute;
        if (controller != null) {
            controller.setMute(mute);
        }
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        if (controller != null) {
            controller.setLoop(loop);
        }
    }

    public void setKeepPosition(boolean keep) {
        keepPosition = keep;
        if (controller != null) {
            controller.setRememberVideoPosition(keep);
        }
    }

    public void setPlaySettingsReconfigHandler(com.ss.android.videoshop.playback.j handler) {
        reconfigHandler = handler;
    }

    @Override
    public PlayerInfo getVideoStateInquirer() {
        return controller != null ? controller.getVideoStateInquirer() : idleInfo;
    }

    /** Whether this view has a video that plays or is paused. */
    public boolean isActive() {
        return controller != null && controller.getPlayEntity() != null && !controller.isReleased();
    }

    public void release() {
        if (controller != null && controller.getPlayEntity() != null) {
            controller.release();
        }
    }

    // ---- layers

    /** Adds the layers, each once, their views stacked by z-index. */
    public void a(List<com.ss.android.videoshop.h.a.a_2> newLayers) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (com.ss.android.videoshop.h.a.a_2 layer : newLayers) {
            if (layers.contains(layer)) {
                continue;
            }
            layers.add(layer);
            Collections.sort(layers, new Comparator<com.ss.android.videoshop.h.a.a_2>() {
                @Override
                public int compare(com.ss.android.videoshop.h.a.a_2 l, com.ss.android.videoshop.h.a.a_2 r) {
                    return l.getZIndex() - r.getZIndex();
                }
            });
            layer.onRegister(this);
            List<View> views = new ArrayList<>();
            List<Pair<View, RelativeLayout.LayoutParams>> pairs = layer.getLayoutViews(getContext(), inflater);
            ViewGroup container = layer.getLayerMainContainer();
            if (pairs != null && container != null) {
                int index = 0;
                for (com.ss.android.videoshop.h.a.a_2 below : layers.subList(0, layers.indexOf(layer))) {
                    for (View view : layerViews.get(below)) {
                        if (view.getParent() == container) {
                            index++;
                        }
                    }
                }
                for (Pair<View, RelativeLayout.LayoutParams> pair : pairs) {
                    container.addView(pair.first, index++, pair.second);
                    views.add(pair.first);
                }
            }
            layerViews.put(layer, views);
        }
    }

    /** Removes the layer with that z-index. */
    public void a(int layerId) {
        com.ss.android.videoshop.h.a.a_2 layer = b(layerId);
        if (layer == null) {
            return;
        }
        for (View view : layerViews.remove(layer)) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        layers.remove(layer);
        layer.a(this);
    }

    /** The layer with that z-index, or null. */
    public com.ss.android.videoshop.h.a.a_2 b(int layerId) {
        for (com.ss.android.videoshop.h.a.a_2 layer : layers) {
            if (layer.getZIndex() == layerId) {
                return layer;
            }
        }
        return null;
    }

    @Override
    public <T extends g> T getLayerStateInquirer(Class<T> type) {
        for (com.ss.android.videoshop.h.a.a_2 layer : layers) {
            g state = layer.getLayerStateInquirer();
            if (type.isInstance(state)) {
                return type.cast(state);
            }
        }
        return null;
    }

    @Override
    public ViewGroup getLayerRootContainer() {
        return layerRoot;
    }

    @Override
    public ViewGroup getLayerForePlayContainer() {
        return forePlayContainer;
    }

    @Override
    public void a(f event) {
        for (com.ss.android.videoshop.h.a.a_2 layer : new ArrayList<>(layers)) {
            ArrayList<Integer> types = layer.getSupportEvents();
            if (types != null && types.contains(event.getType()) && layer.handleEvent(event)) {
                return;
            }
        }
    }

    // ---- commands

    @Override
    public void a(a_2 command) {
        Object params = command.getParams();
        switch (command.getCommand()) {
            case 207:
            case 214:
                play();
                break;
            case 208:
                if (controller != null) {
                    controller.pause();
                }
                break;
            case 209:
                if (controller != null) {
                    controller.seek((Long) params);
                }
                break;
            case 213:
                if (controller != null) {
                    controller.setVolume((Integer) params, (Integer) params);
                }
                break;
            case 217:
                setPlayBackParams(new PlaybackParams().setSpeed((Float) params));
                break;
            case 103:
                VideoContext.a(getContext()).enterFullScreen(this);
                break;
            case 104:
                VideoContext.a(getContext()).exitFullScreen(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void a(d_2 command) {
        if (controller != null) {
            controller.setResolution(VideoInfoUtils.getResolutionByDefinition(command.getDefinition()), command.isByUser());
        }
    }

    /** Plays the bound entity: a paused video resumes, a finished one starts again. */
    private void play() {
        VideoContext videoContext = VideoContext.a(getContext());
        videoContext.setCurrent(this);
        if (controller == null) {
            controller = new AsyncVideoController(videoContext);
            controller.setVideoPlayListener(this);
        } else if (controller.getPlayEntity() != null && controller.getPlayEntity() != playEntity) {
            controller.release();
        }
        controller.setVideoEngineFactory(engineFactory);
        controller.setPlayUrlConstructor(urlConstructor);
        if (playConfiger != null) {
            controller.setVideoPlayConfiger(playConfiger);
        }
        if (playbackParams != null) {
            controller.setPlaybackParams(playbackParams);
        }
        controller.setSurface(surface);
        controller.setMute(mute);
        controller.setLoop(loop);
        controller.setRememberVideoPosition(keepPosition);
        controller.setPlayEntity(playEntity);
        controller.play();
    }

    public void setTextureLayout(int layout) {
        PlaySettings settings = playEntity != null ? playEntity.getPlaySettings() : null;
        if (settings != null) {
            settings.setTextureLayout(layout);
        }
        layoutTexture();
    }

    /** Layout 0 fits the video inside the view; 2 fills the view, cropping the video. */
    private void layoutTexture() {
        PlaySettings settings = playEntity != null ? playEntity.getPlaySettings() : null;
        int width = getWidth();
        int height = getHeight();
        LayoutParams params = (LayoutParams) textureView.getLayoutParams();
        if (videoWidth <= 0 || videoHeight <= 0 || width <= 0 || height <= 0) {
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.MATCH_PARENT;
        } else {
            float scale = settings != null && settings.getTextureLayout() == 2
                    ? Math.max(width / (float) videoWidth, height / (float) videoHeight)
                    : Math.min(width / (float) videoWidth, height / (float) videoHeight);
            params.width = Math.round(videoWidth * scale);
            params.height = Math.round(videoHeight * scale);
        }
        textureView.setLayoutParams(params);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(new Runnable() {
            @Override
            public void run() {
                layoutTexture();
            }
        });
    }

    /** Called by VideoContext after the view moved into or out of fullscreen. */
    public void onFullScreenChanged(boolean fullScreen) {
        setClipToOutline(!fullScreen && radius > 0);
        if (fullScreen) {
            setFocusableInTouchMode(true);
            requestFocus();
        }
        a(new e(fullScreen));
    }

    /** In fullscreen, back goes to the video context first. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        VideoContext videoContext = VideoContext.a(getContext());
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && videoContext != null && videoContext.isFullScreen()) {
            return event.getAction() != KeyEvent.ACTION_UP || videoContext.onBackPressed();
        }
        return super.dispatchKeyEvent(event);
    }

    // ---- controller callbacks, as layer events

    @Override
    public void onEngineInitPlay(PlayerInfo info, PlayEntity entity) {
        a(new c_2(100));
    }

    @Override
    public void onRenderStart(PlayerInfo info, PlayEntity entity) {
        a(new c_2(111));
    }

    @Override
    public void onVideoPlay(PlayerInfo info, PlayEntity entity) {
        a(new c_2(104));
        VideoContext.a(getContext()).refreshKeepScreenOn();
    }

    @Override
    public void onVideoPause(PlayerInfo info, PlayEntity entity) {
        a(new c_2(106));
        VideoContext.a(getContext()).refreshKeepScreenOn();
    }

    @Override
    public void onVideoCompleted(PlayerInfo info, PlayEntity entity) {
        a(new c_2(102));
        VideoContext.a(getContext()).refreshKeepScreenOn();
    }

    @Override
    public void onPreRelease(PlayerInfo info, PlayEntity entity) {
        a(new c_2(115));
    }

    @Override
    public void onVideoReleased(PlayerInfo info, PlayEntity entity) {
        a(new c_2(101));
        VideoContext.a(getContext()).refreshKeepScreenOn();
    }

    @Override
    public void onProgressUpdate(PlayerInfo info, PlayEntity entity, int position, int duration) {
        j progress = new j();
        progress.setPosition(position);
        progress.setDuration(duration);
        a(progress);
    }

    @Override
    public void onError(PlayerInfo info, PlayEntity entity, Error error) {
        a(new c_2(113, error));
    }

    @Override
    public void onResolutionChanged(PlayerInfo info, PlayEntity entity, Resolution resolution, boolean byUser) {
        a(new com.ss.android.videoshop.event.d_2(resolution, byUser));
    }

    @Override
    public void onStreamChanged(PlayerInfo info, PlayEntity entity, int type) {
        if (type == 0) {
            a(new c_2(117));
        }
    }

    @Override
    public void onBufferStart(PlayerInfo info, PlayEntity entity) {
        a(new c_2(107));
    }

    @Override
    public void onBufferEnd(PlayerInfo info, PlayEntity entity) {
        a(new c_2(109));
    }

    @Override
    public void onBufferingUpdate(PlayerInfo info, PlayEntity entity, int percent) {
        a(new b_2(percent));
    }

    @Override
    public void onVideoSizeChanged(PlayerInfo info, PlayEntity entity, int width, int height) {
        videoWidth = width;
        videoHeight = height;
        layoutTexture();
    }

    @Override
    public void onPrepare(PlayerInfo info, PlayEntity entity) {
    }

    @Override
    public void onPrepared(PlayerInfo info, PlayEntity entity) {
    }

    @Override
    public void onEnginePlayStart(PlayerInfo info, PlayEntity entity, int from) {
    }

    @Override
    public void onVideoPreCompleted(PlayerInfo info, PlayEntity entity) {
    }

    @Override
    public void onVideoReplay(PlayerInfo info, PlayEntity entity) {
    }

    @Override
    public void onVideoRetry(PlayerInfo info, PlayEntity entity) {
    }

    @Override
    public void onRestartPlay(boolean auto) {
    }

    @Override
    public void onStreamBitrateChanged(PlayerInfo info, PlayEntity entity, Resolution resolution, int type) {
    }

    @Override
    public void onBufferCount(PlayerInfo info, PlayEntity entity, int count) {
    }

    @Override
    public void onLoadStateChanged(PlayerInfo info, PlayEntity entity, int loadState) {
    }

    @Override
    public void onPlaybackStateChanged(PlayerInfo info, PlayEntity entity, int playbackState) {
    }

    @Override
    public void onUpdateVideoSize(VideoInfo videoInfo) {
    }

    @Override
    public void onVideoStatusException(PlayerInfo info, PlayEntity entity, int status) {
    }

    @Override
    public void onPreVideoSeek(PlayerInfo info, PlayEntity entity, long position) {
    }

    @Override
    public void onVideoSeekStart(PlayerInfo info, PlayEntity entity, long position) {
    }

    @Override
    public void onVideoSeekComplete(PlayerInfo info, PlayEntity entity, boolean done) {
    }

    @Override
    public void onRenderSeekComplete(PlayerInfo info, PlayEntity entity, boolean done) {
    }

    @Override
    public void onFetchVideoModel(PlayerInfo info, PlayEntity entity, boolean cached) {
    }

    @Override
    public void onVideoEngineInfos(PlayerInfo info, PlayEntity entity, VideoEngineInfos infos) {
    }
}
