/*
 * Extends g with toolbar-visibility and bottom-bar-height queries, answered by ToolBarLayer.
 */
package com.draberen.reader.layer.toolbar;

import com.ss.android.videoshop.playback.g;

public interface ToolBarLayerState extends g {

    boolean isToolBarVisible();

    int getBottomBarHeight();

}
