/*
 * Implements the progress bar contract on top of SSSeekBar. The bar does not take clicks, and it
 * maps play progress to the primary progress and buffer progress to the secondary progress.
 */
package com.draberen.reader.layer.progressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.draberen.reader.layer.widget.SSSeekBar;

public class SSProgressBar extends SSSeekBar implements ProgressBarContract.ProgressBarView {

    public SSProgressBar(Context context) {
        // All three constructors turn clicking off, so touches are not handled as clicks on the
        // bar.
        super(context);
        setClickable(false);
    }

    public SSProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(false);
    }

    public SSProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClickable(false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 用布局后的实际宽度更新进度条宽度
        seekBarWidth = getWidth();
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
        setVisibility(View.GONE);
    }

    @Override
    public void setPlayProgress(float progress) {
        setProgress(progress);
    }

    @Override
    public void setBufferProgress(float percent) {
        setSecondaryProgress(percent);
    }
}
