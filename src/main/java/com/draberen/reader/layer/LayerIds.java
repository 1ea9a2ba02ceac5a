/*
 * Gives each player layer a distinct integer id, spaced 100 apart.
 */
package com.draberen.reader.layer;

public class LayerIds {
    /**
     * Each field increments the counter during static initialization in declaration order, so
     * gestureLayer is 100, controlLayer 200 and mobileNetworkLayer 1300; inserting or moving a
     * field shifts every id after it.
     */
    private static int idCounter = 0;

    public static final int gestureLayer = (++idCounter) * 100;
    public static final int controlLayer = (++idCounter) * 100;
    public static final int statusLayer = (++idCounter) * 100;
    public static final int coverLayer = (++idCounter) * 100;
    public static final int progressBarLayer = (++idCounter) * 100;
    public static final int completionLayer = (++idCounter) * 100;
    public static final int bufferingLayer = (++idCounter) * 100;
    public static final int brightnessLayer = (++idCounter) * 100;
    public static final int volumeLayer = (++idCounter) * 100;
    public static final int speedLayer = (++idCounter) * 100;
    public static final int titleLayer = (++idCounter) * 100;
    public static final int endingLayer = (++idCounter) * 100;
    public static final int mobileNetworkLayer = (++idCounter) * 100;
}
