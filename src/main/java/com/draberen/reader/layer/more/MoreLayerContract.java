/*
 * View-side operations MoreLayer uses: show, hide and binding the layer as callback.
 */
package com.draberen.reader.layer.more;

public interface MoreLayerContract {
    interface MoreView {
        void show();

        void hide();

        void setCallback(MoreLayer more);

    }
}
