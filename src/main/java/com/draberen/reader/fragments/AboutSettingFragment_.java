/*
 * Subclass of AboutSettingFragment that wires its views. onCreate registers this fragment as a
 * listener on its own notifier, and onCreateView keeps the root view. onViewCreated then fires the
 * notifier, which calls onViewChanged to look up the four rows through internalFindViewById and
 * attach click listeners that forward to the parent's open methods. onDestroyView drops the root
 * view, and builder creates instances of this subclass carrying the builder's arguments.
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

public final class AboutSettingFragment_ extends AboutSettingFragment
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it displaced, so the registration below lands on
        // this fragment's notifier and the previous one is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier
                .replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so lookups in those windows find
        // nothing and onViewChanged attaches no listeners.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated only when the parent returns no view; attachToRoot false leaves
        // adding the view to the container to the fragment manager.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_about_setting, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the fragment holds no views between onDestroyView and the next onCreateView.
        rootView = null;
    }

    private void registerViewListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after super.onViewCreated, when onCreateView has already set rootView, so the
        // lookups in onViewChanged can succeed.
        notifier.notifyViewChanged(this);
    }

    public static AboutSettingFragmentBuilder builder() {
        return new AboutSettingFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View mLicense = hasViews.internalFindViewById(R.id.reader_license);
        View mPolicy = hasViews.internalFindViewById(R.id.reader_policy);
        View mThirdSdk = hasViews.internalFindViewById(R.id.third_sdk_list);
        View mPermission = hasViews.internalFindViewById(R.id.request_permissions);

        // A missing id leaves that row without a listener instead of failing.
        if (mLicense != null) {
            mLicense.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AboutSettingFragment_.this.openLicense();
                }
            });
        }
        if (mPolicy != null) {
            mPolicy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AboutSettingFragment_.this.openPolicy();
                }
            });
        }
        if (mThirdSdk != null) {
            mThirdSdk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AboutSettingFragment_.this.openThirdSdkList();
                }
            });
        }
        if (mPermission != null) {
            mPermission.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AboutSettingFragment_.this.openPermissionSettings();
                }
            });
        }
    }

    public static class AboutSettingFragmentBuilder extends FragmentBuilder<AboutSettingFragment_.AboutSettingFragmentBuilder, AboutSettingFragment> {

        @Override
        public AboutSettingFragment build() {
            return buildFragment();
        }

        public AboutSettingFragment buildFragment() {
            // Builds the subclass rather than AboutSettingFragment itself, because only this class
            // attaches the click listeners; args is inherited from FragmentBuilder.
            AboutSettingFragment_ fragment = new AboutSettingFragment_();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
