/*
 * Subclass of SetNickNameFragment that binds its three view fields, wires the done button and
 * moves updateNickname onto a background executor. onCreate registers this object with its own
 * notifier around the superclass onCreate. onCreateView falls back to inflating
 * fragment_set_nickname. onViewCreated fires onViewChanged, which looks up the views, sets the
 * click listener and calls initViews. onDestroyView drops the content view and the three view
 * references.
 */
package com.draberen.reader.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.draberen.reader.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import smartisan.widget.ShadowButton;
import smartisan.widget.TitleBar;

public final class SetNickNameFragment_ extends SetNickNameFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap lets registerOnViewChangedListener in initListeners reach this
        // instance's notifier. The previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initListeners(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null whenever no content view is held, for example after onDestroyView.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only when the superclass supplies no view, and not attached to container.
            contentView_ = inflater.inflate(R.layout.fragment_set_nickname, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        nicknameInput = null;
        titleBar = null;
        doneButton = null;
    }

    private void initListeners(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        nicknameInput = (EditText) hasViews.internalFindViewById(R.id.editNickname);
        titleBar = (TitleBar) hasViews.internalFindViewById(R.id.title_bar);
        doneButton = (ShadowButton) hasViews.internalFindViewById(R.id.doneBtn);
        // Clicks on the done button reach onDoneClick only if that view exists in the layout.
        if (doneButton != null) {
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDoneClick();
                }
            });
        }
        // Called after all three fields are assigned, since initViews uses each of them.
        initViews();
    }

    @Override
    void updateNickname(final String nickname) {
        // Queued under task_network_id. Any Throwable from the superclass call is handed to the
        // default uncaught exception handler together with the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("task_network_id", 0L, "") {
            @Override
            public void execute() {
                try {
                    SetNickNameFragment_.super.updateNickname(nickname);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
