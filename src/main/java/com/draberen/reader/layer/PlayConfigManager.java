/*
 * Holds one process-wide resolution choice and the provider that applies it when video info is
 * picked. setResulution updates it in memory and persists it through UserUtils;
 * getVideoPlayConfiger builds it from the persisted value on first use.
 */
package com.draberen.reader.layer;

import com.bytedance.common.utility.k;
import com.draberen.reader.utils.UserUtils;
import com.ss.android.videoshop.playback.VideoInfoProvider;
import com.ss.android.videoshop.utils.VideoInfoUtils;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.VideoInfo;
import com.ss.ttvideoengine.model.VideoRef;

public class PlayConfigManager {
    private static PlayConfigManager instance;
    private ResolutionConfig resolutionConfig;

    private PlayConfigManager() {}

    /**
     * Created lazily on the first call and then kept for the life of the process.
     */
    public static PlayConfigManager getInstance() {
        if (instance == null) {
            instance = new PlayConfigManager();
        }
        return instance;
    }

    /**
     * If this runs before getVideoPlayConfiger, the config starts from this value and the
     * persisted one is never read into it.
     */
    public void setResulution(int resulution) {
        if (resolutionConfig == null) {
            resolutionConfig = new ResolutionConfig();
        }
        resolutionConfig.setResolution(resulution);
        UserUtils.setVideoClearly(resulution);
    }

    public ResolutionConfig getVideoPlayConfiger() {
        if (resolutionConfig == null) {
            resolutionConfig = new ResolutionConfig();
            resolutionConfig.setResolution(UserUtils.getVideoClearly());
        }
        return resolutionConfig;
    }

    public static class ResolutionConfig implements VideoInfoProvider {

        /**
         * The default here and the fallback in getVideoInfo use the same level, Standard's ordinal
         * minus one.
         */
        private int resolution = Resolution.Standard.ordinal() - 1;

        public void setResolution(int resolution) {
            this.resolution = resolution;
        }

        @Override
        public VideoInfo getVideoInfo(VideoRef videoRef) {
            VideoInfo videoInfo = VideoInfoUtils.selectVideoInfo(videoRef, resolution);
            if (videoInfo == null) {
                // Fall back to the standard resolution when the chosen one is unavailable
                videoInfo = VideoInfoUtils.selectVideoInfo(videoRef, Resolution.Standard.ordinal() - 1);
            }
            return videoInfo;
        }

        /**
         * Both this override and isNetworkAvailable return false for every input.
         */
        @Override
        public boolean canCache(VideoRef videoRef) {
            return false;
        }

        @Override
        public boolean isNetworkAvailable(k.b_2 networkState) {
            return false;
        }
    }
}
