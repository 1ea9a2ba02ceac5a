/*
 * Declares the view contract the share layer drives: show, hide, callback.
 */
package com.draberen.reader.layer.share;

public interface ShareLayerContract {
    interface ShareView {

        void show();

        void hide();

        void setCallback(ShareVideoLayer presenter);
    }
}
