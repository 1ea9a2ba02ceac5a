/*
 * Subclass that binds ProgressFragment's views and click handler and supplies a builder for new
 * instances. onCreate makes this fragment's notifier current while registerViewListener registers
 * it, and onCreateView keeps the inflated root. onViewCreated then fires the notifier so
 * onViewChanged looks up the three views, hooks the error text's click and applies the first
 * visibility state.
 */
package com.draberen.reader.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draberen.reader.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProgressFragment_ extends ProgressFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the current notifier around registration makes it attach to
        // viewChangedNotifier_, after which the previous one is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so lookups made then find nothing.
        return (contentView_ == null) ? null : ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Falls back to inflating progress_fragment when the parent returned no view.
            contentView_ = inflater.inflate(R.layout.progress_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    private void registerViewListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for creating the fragment with arguments; build returns a ProgressFragment_.
     */
    public static ProgressFragmentBuilder builder() {
        return new ProgressFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        invalidNetworkText = (TextView) hasViews.internalFindViewById(R.id.refresh_invalid_network_tv);
        contentLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.progress_content_rl);
        invalidNetworkLayout = (LinearLayout) hasViews.internalFindViewById(R.id.refresh_invalid_network_ll);
        // The click handler is attached only when the text view exists in the layout.
        if (invalidNetworkText != null) {
            invalidNetworkText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProgressFragment_.this.onLoadAgainClick();
                }
            });
        }
        // Runs after all three fields are assigned, since it reads and sets both layouts'
        // visibility.
        updateViewsVisibility();
    }

    public static class ProgressFragmentBuilder extends FragmentBuilder<ProgressFragment_.ProgressFragmentBuilder, ProgressFragment> {

        @Override
        public ProgressFragment build() {
            ProgressFragment_ fragment_ = new ProgressFragment_();
            // args is the bundle collected by the FragmentBuilder base class and becomes the
            // fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
