/*
 * Defines a traffic tip view that can be shown and a callback it calls when it is dismissed.
 */
package com.draberen.reader.layer.traffic;

public interface TrafficTipContract {
    interface TrafficTipCallback {
        void onDismissed();
    }

    interface TrafficTipView {
        void setCallback(TrafficTipCallback callback);

        void show();
    }
}
