/*
 * Declares the interface a bottom progress bar widget implements so that the progress layer can
 * show it, hide it and feed it play and buffer percentages.
 */
package com.draberen.reader.layer.progressbar;

public interface ProgressBarContract {
    interface ProgressBarView {

        /**
         * widget显示
         */
        void show();

        /**
         * widget隐藏
         */
        void hide();

        void setPlayProgress(float percent);

        void setBufferProgress(float percent);
    }
}
