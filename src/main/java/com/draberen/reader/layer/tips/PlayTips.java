/*
 * Contract for the tip view: show text, hide it, move it.
 */
package com.draberen.reader.layer.tips;

public interface PlayTips {

    interface TipView {

        void show(CharSequence msg);

        void hide();

        void updateBottomMargin(int margin);
    }
}
