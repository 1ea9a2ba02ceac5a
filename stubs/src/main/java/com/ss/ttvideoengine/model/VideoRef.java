// Stand-in for the video engine's video reference: the streams of one video and its duration.
package com.ss.ttvideoengine.model;

import java.util.List;

public class VideoRef {
    public static final int TYPE_VIDEO = 1;

    private final List<VideoInfo> videoInfos;
    private final int duration;

    public VideoRef(List<VideoInfo> videoInfos, int duration) {
        this.videoInfos = videoInfos;
        this.duration = duration;
    }

    public List<VideoInfo> getVideoInfoList() {
        return videoInfos;
    }

    /**
     * In milliseconds.
     */
    public int getDuration() {
        return duration;
    }
}
