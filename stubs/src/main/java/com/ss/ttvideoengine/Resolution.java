// Stand-in for the video engine's resolution enum. Standard has ordinal 1, because the player keys
// its video infos by ordinal - 1; Standard..ExtremelyHigh are contiguous.
package com.ss.ttvideoengine;

public enum Resolution {
    Undefine(""),
    Standard("360p"),
    High("480p"),
    SuperHigh("720p"),
    ExtremelyHigh("1080p"),
    FourK("4k"),
    TwoK("2k"),
    Auto("auto");

    private final String definition;

    Resolution(String definition) {
        this.definition = definition;
    }

    /**
     * The definition string, the same as VideoInfo.getValueStr(7) of a stream in this resolution.
     */
    @Override
    public String toString() {
        return definition;
    }

    public String toString(int type) {
        return definition;
    }
}
