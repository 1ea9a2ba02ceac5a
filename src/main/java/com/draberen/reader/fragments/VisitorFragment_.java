/*
 * Subclass of VisitorFragment that uses the fragment_visitor layout when the parent supplies no
 * view, and runs initViews once that view exists. onCreate puts in this fragment's notifier while
 * it registers itself as the listener. onViewCreated then fires that notifier, which reaches
 * onViewChanged and so initViews. The nested builder creates this subclass with the builder's
 * arguments.
 */
package com.draberen.reader.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draberen.reader.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VisitorFragment_ extends VisitorFragment implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
    private View contentView;

    @Override public void onCreate(Bundle savedInstanceState) {
        // The own notifier is installed only around registration, so the listener attaches to it;
        // the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        registerListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because contentView is only
        // set between those two calls.
        return contentView == null? null: (T)contentView.findViewById(id);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view takes precedence; the layout is inflated without attaching it to the
        // container only when the parent returns null.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_visitor, container, false);
        }
        return contentView;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
    }

    private void registerListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        notifier.notifyViewChanged(this);
    }

    public static VisitorFragmentBuilder builder() {
        return new VisitorFragmentBuilder();
    }

    @Override public void onViewChanged(HasViews hasViews) {
        initViews();
    }

    public static class VisitorFragmentBuilder extends FragmentBuilder<VisitorFragment_.VisitorFragmentBuilder, VisitorFragment> {

        @Override
        public VisitorFragment build() {
            return createFragment();
        }

        /**
         * build and createFragment both return a new VisitorFragment_ that carries the builder's
         * args bundle.
         */
        public VisitorFragment createFragment() {
            VisitorFragment_ fragment_ = new VisitorFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
