/*
 * Operations ErrorLayer needs from its overlay view: binding a layer callback and showing it.
 */
package com.draberen.reader.layer.error;

import com.draberen.reader.layer.BaseVideoLayer;

public interface ErrorLayerContract {
    interface ErrorView {
        void setCallback(BaseVideoLayer callback);

        void show();
    }
}
