/*
 * Inflates the header layout into itself, then switches the hint text and the spinner's visibility
 * on each callback from the pull gesture.
 */
package com.draberen.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draberen.reader.R;

/**
 * Default pull header: a hint that changes from "pull" to "release" at full distance, and a
 * spinner while refreshing.
 */
public class PullHeaderView extends LinearLayout implements PullHeader {
    private final TextView hint;
    private final ProgressBar progress;

    public PullHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as the root attaches the layout's views as children, so the
        // findViewById calls below find them.
        inflate(context, R.layout.pull_to_refresh_header, this);
        hint = (TextView) findViewById(R.id.pull_down_hint);
        progress = (ProgressBar) findViewById(R.id.pull_down_progress);
    }

    @Override
    public void onPull(int distance, int full) {
        progress.setVisibility(View.GONE);
        // The hint switches at the same test the gesture uses for a refreshing release (distance
        // is the header height), so "release" shows exactly when lifting would refresh; for
        // example, 170 against a full height of 168.
        hint.setText(distance >= full ? R.string.pull_release_to_refresh : R.string.pull_to_refresh);
    }

    @Override
    public void onRefreshing() {
        progress.setVisibility(View.VISIBLE);
        hint.setText(R.string.pull_refreshing);
    }

    @Override
    public void onReset() {
        progress.setVisibility(View.GONE);
        hint.setText(R.string.pull_to_refresh);
    }
}
