// Stand-in for the video engine's preloaded item (resolution ordinal, codec and size).
package com.ss.ttvideoengine.preloader;

public class TTAVPreloaderItem {
    public int mResolution;
    public String mCodecType;
    public int mWidth;
    public int mHeight;
}
