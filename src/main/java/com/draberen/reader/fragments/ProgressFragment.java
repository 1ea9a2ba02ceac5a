/*
 * Shows either a content area or a network-error area, choosing by network availability and by the
 * caller's request, and forwards taps on the error text to a registered LoadAgainListener.
 * updateViewsVisibility runs once the views are bound; setViews can be called later to switch
 * again.
 */
package com.draberen.reader.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draberen.reader.R;
import com.draberen.reader.utils.CommonUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.progress_fragment)
public class ProgressFragment extends BaseFragment {

    @ViewById(R.id.refresh_invalid_network_tv)
    TextView invalidNetworkText;

    @ViewById(R.id.refresh_invalid_network_ll)
    LinearLayout invalidNetworkLayout;

    @ViewById(R.id.progress_content_rl)
    RelativeLayout contentLayout;

    private LoadAgainListener loadAgainListener;

    @AfterViews
    void updateViewsVisibility() {

        // Checked once after the views are bound; later connectivity changes take effect only
        // through setViews.
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            if (invalidNetworkLayout.getVisibility() == View.VISIBLE) {
                invalidNetworkLayout.setVisibility(View.GONE);
            }
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            if (contentLayout.getVisibility() == View.VISIBLE) {
                contentLayout.setVisibility(View.GONE);
            }
            invalidNetworkLayout.setVisibility(View.VISIBLE);
        }

    }

    public void setViews(boolean contentVisible) {
        // Content shows only when both hold: setViews(true) without a network still shows the
        // error area, and setViews(false) always does.
        if (contentVisible && CommonUtils.isNetworkAvailable(getActivity())) {
            if (invalidNetworkLayout.getVisibility() == View.VISIBLE) {
                invalidNetworkLayout.setVisibility(View.GONE);
            }
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            if (contentLayout.getVisibility() == View.VISIBLE) {
                contentLayout.setVisibility(View.GONE);
            }
            invalidNetworkLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setLoadAgainListener(LoadAgainListener listener) {
        loadAgainListener = listener;
    }

    @Click(R.id.refresh_invalid_network_tv)
    void onLoadAgainClick() {
        // With no listener set, a tap does nothing.
        if (loadAgainListener != null) {
            loadAgainListener.onLoadAgain();
        }
    }
}
