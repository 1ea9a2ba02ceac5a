/*
 * Describes the preview view the fore-play layer drives: fill it from a bundle, show it, hide it
 * and attach the layer.
 */
package com.draberen.reader.layer.foreplay;

import android.os.Bundle;

import com.draberen.reader.layer.BaseVideoLayer;

public interface ForePlayContract {
    interface ForePlayView {
        void setData(Bundle data);
        void show();
        void hide();
        void setCallback(BaseVideoLayer layer);
    }
}
