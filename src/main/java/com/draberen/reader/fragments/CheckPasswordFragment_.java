/*
 * A subclass of CheckPasswordFragment that supplies the fragment_check_pwd layout when the parent
 * returns no view. It binds the editor, done button and title bar once the view is created, then
 * runs setupViews, and clears these references in onDestroyView. Calls go straight to the parent,
 * with no thread routing and no destroyed-view flag.
 */
package com.draberen.reader.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.draberen.reader.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import smartisan.widget.TitleBar;
import smartisan.widget.editor.LabelEditor;

public final class CheckPasswordFragment_ extends CheckPasswordFragment
    implements HasViews, OnViewChangedListener
{

    private View rootView;
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    public CheckPasswordFragment_()
    {
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // Installs this fragment's notifier so init registers the fragment with it, then restores
        // the previous notifier once super.onCreate returns.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        init(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int i)
    {
        // Returns null when no view exists, so lookups made then leave their fields null.
        if(rootView == null)
            return null;
        else
            return rootView.findViewById(i);
    }

    @Override
    public android.view.View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        rootView = super.onCreateView(layoutinflater, viewgroup, bundle);
        // Inflation happens only when the parent supplies no view; attachToRoot is false because
        // the framework attaches the result.
        if(rootView == null)
            rootView = layoutinflater.inflate(R.layout.fragment_check_pwd, viewgroup, false);
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Clearing the view references after the view is destroyed lets the old hierarchy be
        // collected while the fragment instance remains.
        rootView = null;
        editPassword = null;
        doneButton = null;
        titleBar = null;
    }

    private void init(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasviews)
    {
        editPassword = (LabelEditor)hasviews.internalFindViewById(R.id.editPassword);
        doneButton = (Button)hasviews.internalFindViewById(R.id.doneBtn);
        titleBar = (TitleBar)hasviews.internalFindViewById(R.id.title_bar);
        // Called only after all three fields are assigned, because setupViews uses titleBar and
        // editPassword right away.
        setupViews();
    }
}
