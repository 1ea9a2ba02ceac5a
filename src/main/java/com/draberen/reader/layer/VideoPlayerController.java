/*
 * Prepares a SimpleMediaView to play one video. VideoPlayerBuilder collects options through
 * chained setters, and build() creates a controller that installs an engine factory and a new
 * PlayEntity on the view, starts a background fetch of the play token that the URL constructor
 * waits on, writes title, counts, cover, speed options and origin page into the entity's bundle,
 * and attaches layers. BaseVideoLayer reads the video_title and origin_page keys back from that
 * bundle. Setters only record values until build() runs; applyPlayConfig is the one chained method
 * that touches the view at once.
 */
package com.draberen.reader.layer;

import android.content.Context;
import android.os.Bundle;

import com.draberen.reader.ReaderApplication;
import com.draberen.reader.api.ReaderApiSingleton;
import com.draberen.reader.layer.clarity.ClarityLayer;
import com.draberen.reader.layer.tips.DefinitionTipLayer;
import com.draberen.reader.layer.error.ErrorLayer;
import com.draberen.reader.layer.foreplay.ForePlayLayer;
import com.draberen.reader.layer.gesture.GestureLayer;
import com.draberen.reader.layer.loading.LoadingLayer;
import com.draberen.reader.layer.more.MoreLayer;
import com.draberen.reader.layer.progressbar.ProgressBarLayer;
import com.draberen.reader.layer.share.ShareVideoLayer;
import com.draberen.reader.layer.speed.SpeedMenuLayer;
import com.draberen.reader.layer.toolbar.ToolBarLayer;
import com.draberen.reader.layer.traffic.TrafficTipLayer;
import com.draberen.reader.layer.util.ViewUtils;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.playback.PlayUrlConstructor;
import com.ss.android.videoshop.playback.VideoEngineFactory;
import com.ss.android.videoshop.playback.j;
import com.ss.android.videoshop.settings.PlaySettings;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.mediaview.SimpleMediaView;
import com.ss.ttm.player.PlaybackParams;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.model.VideoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.androidannotations.api.BackgroundExecutor;

public class VideoPlayerController {

    /**
     * Builds a new six-entry map on each call from label to engine resolution, e.g. "720p" to
     * SuperHigh and "4k" to FourK; every engine made by the factory below gets one.
     */
    public static final HashMap<String, Resolution> getResolutionMap() {
        HashMap<String, Resolution> resolutions = new HashMap<>();
        resolutions.put("360p", Resolution.Standard);
        resolutions.put("480p", Resolution.High);
        resolutions.put("720p", Resolution.SuperHigh);
        resolutions.put("1080p", Resolution.ExtremelyHigh);
        resolutions.put("2k", Resolution.TwoK);
        resolutions.put("4k", Resolution.FourK);
        return resolutions;
    }

    /**
     * Created on the first getBundle call and attached to playEntity there, so every key put into
     * it lands in the same bundle.
     */
    private Bundle extras;
    /**
     * Holds the token returned by the background fetch once buildUrl has waited for it.
     */
    private String urlParams;
    private SimpleMediaView mediaView;
    private PlayEntity playEntity;
    private String artId;

    /**
     * Each build installs a new engine factory and a new PlayEntity on the view, so the setters
     * called afterwards all write to this entity.
     */
    private VideoPlayerController(SimpleMediaView mediaView, PlaySettings config) {
        this.mediaView = mediaView;

        this.mediaView.setVideoEngineFactory(new VideoEngineFactory() {
            @Override
            public TTVideoEngine createEngine(Context context, int type, PlayEntity playEntity, VideoContext videoContext) {
                TTVideoEngine engine = new TTVideoEngine(context, 3);
                engine.setResolutionMap(getResolutionMap());
                return engine;
            }
        });

        playEntity = new PlayEntity();
        // The play settings go to the entity's a(...) before the entity is set on the view.
        playEntity.a(config);
        this.mediaView.setPlayEntity(playEntity);

    }

    /**
     * Lazy: the first call creates the bundle and hands it to the entity, later calls return the
     * same one; build always triggers it because the speed options are never null.
     */
    private Bundle getBundle() {
        if (extras == null) {
            extras = new Bundle();
            playEntity.a(extras);
        }
        return extras;
    }

    private void setLayers(List<com.ss.android.videoshop.h.a.a_2> layers) {
        mediaView.a(layers);
    }

    /**
     * Order matters: the video id is stored first because the task reads it back from playEntity,
     * the URL constructor is installed before the task starts, and the task is started last.
     */
    private void setVideoId(final String vid) {
        playEntity.a(vid);
        // Fetch the play auth token in the background and build the play URL from it
        final FutureTask<String> tokenTask = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() {
                return ReaderApiSingleton.getInstance(ReaderApplication.getContext()).getPlayAuthToken(playEntity.getVideoId());
            }
        });
        // The URL constructor is installed at once and waits for this controller's token
        // before building the URL.
        mediaView.setPlayUrlConstructor(new PlayUrlConstructor() {
            @Override
            public String buildUrl(PlayEntity playEntity, Map<String, String> map, int i) {
                try {
                    // tokenTask.get() blocks the calling thread until the background fetch
                    // finishes, so URL building waits on the network request; later calls get the
                    // same finished result without fetching again.
                    urlParams = tokenTask.get();
                } catch (InterruptedException e) {
                    // The interrupt flag is restored so code up the stack can still see it.
                    Thread.currentThread().interrupt();
                } catch (ExecutionException e) {
                    // Token unavailable; urlParams stays unset.
                }
                // The token string is used as the whole query part of a fixed endpoint URL.
                return "https://vod.bytedanceapi.com/?" + urlParams;
            }
        });
        BackgroundExecutor.execute(tokenTask);


    }

    /**
     * Null strings and lists, and zero counts or durations, are skipped, so readers see a missing
     * key rather than 0; highlights are copied into an ArrayList because the bundle stores lists
     * of that type.
     */
    private void putVideoInfo(String title, Set<String> hightlights,
                              int playCount, int duration, String coverUrl, ArrayList<String> speedOptions) {

        if (title != null) {
            getBundle().putString("video_title", title);
        }


        if (hightlights != null) {
            getBundle().putStringArrayList("video_title_highlights", new ArrayList<>(hightlights));
        }

        if (playCount != 0) {
            getBundle().putInt("video_play_count", playCount);
        }

        if (duration != 0) {
            getBundle().putInt("video_duration", duration);
        }

        if (coverUrl != null) {
            getBundle().putString("video_cover_url", coverUrl);
        }

        if (speedOptions != null) {
            getBundle().putStringArrayList("video_speed_options", speedOptions);
        }
    }

    private void setPortraitFullScreen(boolean portraitFullScreen) {
        playEntity.a(portraitFullScreen);
    }

    private void setId(int id) {
        playEntity.a(id);
    }

    private void setRotateToFullScreen(boolean rotateToFullScreen) {
        playEntity.b(rotateToFullScreen);
    }

    private void setPlaySettingsReconfigHandler(j handler) {
        mediaView.setPlaySettingsReconfigHandler(handler);
    }

    private void setVideoModel(VideoModel model) {
        playEntity.a(model);
    }

    private void setArtId(String artId) {
        this.artId = artId;
    }

    /**
     * Collects options through chained setters and applies them only in build(); T is the play
     * data handed to the default layers.
     */
    public static class VideoPlayerBuilder<T> {
        private VideoPlayerController controller;
        private SimpleMediaView mediaView;
        private j playSettingsHandler;
        private T playData;
        private ArrayList<String> speedOptions;

        private String artId;
        private String videoId;
        private String title;
        private Set<String> titleHighlights;
        private int playCount = 0;
        private int duration = 0;
        private String coverUrl;
        private int id;
        private int originPage;
        private VideoModel videoModel;
        private boolean autoPlay = true;
        private boolean rotateToFullScreen;
        private boolean portraitFullScreen;
        private boolean fullScreen;
        private boolean landscapeOnly;
        private boolean mobileBlocked;
        private boolean useDefaultLayers = false;
        /**
         * Layers created by addDefaultLayers; passed to the controller at the end of build().
         */
        private List<com.ss.android.videoshop.h.a.a_2> layers = new ArrayList<>();

        public VideoPlayerBuilder(SimpleMediaView mediaView) {
            this.mediaView = mediaView;
        }

        /**
         * Whether to add the default layers. Off by default.
         */
        public VideoPlayerBuilder withDefaultLayers() {
            useDefaultLayers = true;
            return this;
        }

        public VideoPlayerBuilder setVideoId2(String videoId) {
            this.videoId = videoId;
            return this;
        }

        public VideoPlayerBuilder setArtId2(String artId) {
            this.artId = artId;
            return this;
        }

        public VideoPlayerBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public VideoPlayerBuilder setPlayCount(int playCount) {
            this.playCount = playCount;
            return this;
        }

        public VideoPlayerBuilder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public VideoPlayerBuilder setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
            return this;
        }

        public VideoPlayerBuilder setId2(int id) {
            this.id = id;
            return this;
        }

        public VideoPlayerBuilder setRotateToFullScreen2(boolean rotateToFullScreen) {
            this.rotateToFullScreen = rotateToFullScreen;
            return this;
        }

        /**
         * Applies the saved resolution config to the media view.
         */
        public VideoPlayerBuilder applyPlayConfig() {
            // Acts on the view at once instead of waiting for build(), and does nothing when the
            // view is null; the config comes from PlayConfigManager with the persisted resolution.
            if (mediaView != null) {
                mediaView.setVideoPlayConfiger(PlayConfigManager.getInstance().getVideoPlayConfiger());
            }
            return this;
        }

        public VideoPlayerBuilder setOriginPage(int originPage) {
            this.originPage = originPage;
            return this;
        }

        public VideoPlayerBuilder setPlayData2(T playData) {
            this.playData = playData;
            return this;
        }

        public void build() {
            // Does nothing without a media view; otherwise creates the controller and applies the
            // collected fields in a fixed order, ending with setLayers.
            if (mediaView != null) {

                // Speed is set to 1 only when the context check on the view's current play entity
                // returns false; that entity is the one from before this build replaces it.
                if (!VideoContext.a(mediaView.getContext()).a(mediaView.getPlayEntity())) {
                    PlaybackParams playbackParams = new PlaybackParams()
                            .setSpeed(1);

                    mediaView.setPlayBackParams(playbackParams);
                }


                controller = new VideoPlayerController(mediaView, createPlaybackConfig());
                // Four speed options, 1.0 to 2.0, are always stored in the bundle under
                // video_speed_options.
                speedOptions = new ArrayList<>();
                speedOptions.add("1.0");
                speedOptions.add("1.25");
                speedOptions.add("1.5");
                speedOptions.add("2.0");

                controller.setArtId(artId);
                // setVideoId starts the token fetch, so the fetch is already running while the
                // rest of the setup happens.
                controller.setVideoId(videoId);
                controller.putVideoInfo(title, titleHighlights, playCount, duration, coverUrl, speedOptions);
                controller.setRotateToFullScreen(rotateToFullScreen);
                controller.setPortraitFullScreen(portraitFullScreen);
                controller.setId(id);

                // origin_page is written only for positive values, so getVideoOriginPage in
                // BaseVideoLayer returns null for 0 or a negative page.
                if (originPage > 0) {
                    controller.getBundle().putInt("origin_page", originPage);
                }

                // Runs before setLayers so the layers it creates are in the list handed to the
                // view.
                if (useDefaultLayers) {
                    addDefaultLayers();
                }

                if (playSettingsHandler != null) {
                    controller.setPlaySettingsReconfigHandler(playSettingsHandler);
                }
                if (videoModel != null)
                    controller.setVideoModel(videoModel);
                controller.setLayers(layers);
            }
        }

        // Reuses layers already attached to the media view and creates the missing ones
        private void addDefaultLayers() {
            // Each id is looked up on the view; a layer found there is kept, and only a newly made
            // layer goes into the layers list.
            com.ss.android.videoshop.h.a.a_2 layer = this.mediaView.b(LayerIds.coverLayer);
            if (layer == null) {
                layer = new LoadingLayer();
                layers.add(layer);
            }

            layer = this.mediaView.b(LayerIds.progressBarLayer);
            if (layer == null) {
                layer = new ProgressBarLayer();
                layers.add(layer);
            }

            layer = this.mediaView.b(LayerIds.gestureLayer);
            // Reused and new layers in this and the following branches get the same playData, so a
            // reused layer carries the data of the latest build.
            if (layer != null && layer instanceof BaseVideoLayer) {
                ( (BaseVideoLayer) layer).setPlayData(playData);
            } else {
                layer = new GestureLayer();
                layers.add(layer);
                ( (BaseVideoLayer) layer).setPlayData(playData);
            }

            layer = this.mediaView.b(LayerIds.completionLayer);
            if (layer != null && layer instanceof BaseVideoLayer) {
                ( (BaseVideoLayer) layer).setPlayData(playData);
            } else {
                layer = new ToolBarLayer();
                layers.add(layer);
                ( (BaseVideoLayer) layer).setPlayData(playData);
            }

            layer = this.mediaView.b(LayerIds.endingLayer);
            if (layer != null && layer instanceof BaseVideoLayer) {
                ( (BaseVideoLayer) layer).setPlayData(playData);
            } else {
                layer = new ErrorLayer();
                layers.add(layer);
                ( (BaseVideoLayer) layer).setPlayData(playData);
            }

            layer = this.mediaView.b(LayerIds.brightnessLayer);
            if (layer != null) {
                ( (BaseVideoLayer) layer).setPlayData(playData);
            } else {
                layer = new ClarityLayer();
                layers.add(layer);
                ( (BaseVideoLayer) layer).setPlayData(playData);
            }

            layer = this.mediaView.b(LayerIds.volumeLayer);
            if (layer != null) {
                ( (BaseVideoLayer) layer).setPlayData(playData);
            } else {
                layer = new SpeedMenuLayer();
                layers.add(layer);
                ( (BaseVideoLayer) layer).setPlayData(playData);
            }

            layer = this.mediaView.b(LayerIds.speedLayer);
            if (layer != null) {
                ( (BaseVideoLayer) layer).setPlayData(playData);
            } else {
                layer = new MoreLayer();
                layers.add(layer);
                ( (BaseVideoLayer) layer).setPlayData(playData);
            }

            layer = this.mediaView.b(LayerIds.titleLayer);
            if (layer != null) {
                ( (BaseVideoLayer) layer).setPlayData(playData);
            } else {
                layer = new ShareVideoLayer();
                layers.add(layer);
                ( (BaseVideoLayer) layer).setPlayData(playData);
            }


            // Like the cover and progress-bar branches, this one adds a layer without giving it
            // play data.
            layer = this.mediaView.b(LayerIds.bufferingLayer);
            if (layer == null) {
                layer = new DefinitionTipLayer();
                layers.add(layer);
            }

            // Both paths give the layer the play data and then call refresh(), so a reused layer
            // updates for the new data too.
            layer = this.mediaView.b(LayerIds.controlLayer);
            if (layer != null && layer instanceof BaseVideoLayer) {
                ( (ForePlayLayer) layer).setPlayData(playData);
                ( (ForePlayLayer) layer).refresh();
            } else {
                layer = new ForePlayLayer();
                layers.add(layer);
                ( (ForePlayLayer) layer).setPlayData(playData);
                ( (ForePlayLayer) layer).refresh();
            }

            layer = this.mediaView.b(LayerIds.mobileNetworkLayer);
            // Four cases: absent with the flag off adds a TrafficTipLayer; present with the flag
            // on calls the view's a(...) with this id; absent with the flag on, or present with it
            // off, changes nothing.
            if (layer == null && !ViewUtils.getTrafficTipStatus()) {
                layer = new TrafficTipLayer();
                layers.add(layer);
            } else if (layer != null && ViewUtils.getTrafficTipStatus()) {
                mediaView.a(LayerIds.mobileNetworkLayer);
            }
        }

        /**
         * The builder's a, b, d and c calls take autoPlay, the inverse of mobileBlocked,
         * fullScreen and landscapeOnly; with the defaults that is true, true, false, false, and
         * the final a() returns the PlaySettings.
         */
        private PlaySettings createPlaybackConfig() {
            PlaySettings.a_3 builder = new PlaySettings.a_3();
            builder.a(autoPlay)
                    .b(!mobileBlocked)
                    .d(fullScreen)
                    .c(landscapeOnly);
            return builder.a();
        }

    }
}
