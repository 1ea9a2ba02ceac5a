/*
 * Turns a video engine Resolution value into a short label for display.
 */
package com.draberen.reader.layer.util;

import com.ss.ttvideoengine.Resolution;

public class ResolutionUtils {

    public static String getResolutionLabel(Resolution resolution) {
        // Switching on a null resolution throws NullPointerException.
        switch (resolution) {
            case Standard:
                return "360P";
            case High:
                return "480P";
            case SuperHigh:
                return "720P";
            case ExtremelyHigh:
                return "1080P";
            case TwoK:
                return "2K";
            case FourK:
                return "4K";
            default:
                // Any value not listed gets the same label as Standard.
                return "360P";
        }
    }

}
