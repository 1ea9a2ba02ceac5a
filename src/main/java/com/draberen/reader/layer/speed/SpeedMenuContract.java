/*
 * Two-way contract between the speed menu view, which shows and hides an option list, and its
 * listener, which supplies the current speed and receives picks.
 */
package com.draberen.reader.layer.speed;

import java.util.List;

public interface SpeedMenuContract {

    interface SpeedMenu {

        void setCallback(SpeedMenuListener callback);

        void show(List<String> optionEntityList);

        void hide();
    }

    interface SpeedMenuListener {
        void onDismissRequested();

        void onSpeedSelected(String tag);

        String getCurrentSpeed();
    }
}
