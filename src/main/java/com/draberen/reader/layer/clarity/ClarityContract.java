/*
 * Defines the two sides of the clarity menu: a view that shows, hides and reports resolution
 * choices, and a callback that acts on those choices.
 */
package com.draberen.reader.layer.clarity;

import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.VideoInfo;

import java.util.List;

public interface ClarityContract {
    interface ClarityView {
        void showOptions(List<VideoInfo> option);
        void hideMenu();

        void setCallback(ClarityCallback callback);
    }

    interface ClarityCallback {
        void onClaritySelected(String value);
        void onMoreClicked();

        Resolution getCurrentResolution();
    }
}
