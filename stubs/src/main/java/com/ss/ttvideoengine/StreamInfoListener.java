// Stand-in for the video engine's stream listener: told the resolution of the stream now decoded.
package com.ss.ttvideoengine;

public interface StreamInfoListener {
    void onVideoStreamBitrateChanged(Resolution resolution, int type);
}
