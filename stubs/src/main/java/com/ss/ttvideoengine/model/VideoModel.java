// Stand-in for the video engine's video model, fetched from the URL the app's data source builds.
package com.ss.ttvideoengine.model;

public class VideoModel {
    private final VideoRef videoRef;

    public VideoModel(VideoRef videoRef) {
        this.videoRef = videoRef;
    }

    public VideoRef getVideoRef() {
        return videoRef;
    }

    /**
     * The stand-in serves whole-file streams only.
     */
    public boolean isDashSource() {
        return false;
    }
}
