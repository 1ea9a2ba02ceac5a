/*
 * Full-size error overlay that starts hidden. When its retry text is tapped, it asks the attached
 * layer to start playback with 207 and then hides itself. show and hide only switch visibility
 * between VISIBLE and GONE.
 */
package com.draberen.reader.layer.error;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draberen.reader.R;
import com.draberen.reader.layer.BaseVideoLayer;

public class ErrorLayerView extends LinearLayout
        implements View.OnClickListener, ErrorLayerContract.ErrorView {

    private TextView retryText;
    private BaseVideoLayer callback;

    public ErrorLayerView(Context context) {
        super(context);
        initViews();
    }


    private void initViews() {
        inflate(getContext(), R.layout.play_error_layer_layout, this);
        retryText = (TextView) findViewById(R.id.tv_click_to_retry);
        retryText.setOnClickListener(this);
        // Makes the whole overlay clickable, so touches on it are taken here, while onClick acts
        // only on the retry text.
        setOnClickListener(this);
        setGravity(Gravity.CENTER);
        setVisibility(View.GONE);
        setBackgroundResource(R.color.video_item_back);
    }

    @Override
    public void onClick(View v) {
        if (v == retryText) {
            // With no callback attached, a tap still hides the overlay but starts nothing.
            if (callback != null) {
                callback.startPlay(207);
            }
            hide();
        }
    }

    @Override
    public void setCallback(BaseVideoLayer callback) {
        this.callback = callback;
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

}
