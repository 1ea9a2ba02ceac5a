/*
 * Extends the settings fragment so that its view fields are filled from the inflated layout, its
 * click handlers are attached, and its hooks run on the right thread. onCreate registers the
 * fragment with its own view-change notifier; when onViewCreated fires, onViewChanged looks up the
 * five widgets, wires the two click items and calls initViews. Cache work (refreshCacheSize,
 * clearCacheInBackground) goes to a background executor, while the result steps (setCacheSize,
 * onCacheCleared, refreshFontSizeSubtitle) are posted to the UI thread. The viewDestroyed_ flag,
 * set in onCreateView and onDestroyView, decides whether posted UI work still runs.
 */
package com.draberen.reader.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draberen.reader.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import smartisan.widget.ListContentItemSwitch;
import smartisan.widget.ListContentItemText;

public final class SubSettingFragment_
    extends SubSettingFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Starts true, so posted UI tasks are dropped until onCreateView has produced a view; volatile
     * because it is read inside tasks queued from other threads.
     */
    private volatile boolean viewDestroyed_ = true;

    public SubSettingFragment_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped only for the length of onCreate, so that
        // registerViewListener attaches this fragment to its own notifier; the previous notifier
        // is then put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null once onDestroyView has cleared contentView_, so a lookup after teardown
        // yields null rather than searching a stale view.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    /**
     * Builder entry point; build() creates this subclass and gives it the builder's argument
     * bundle.
     */
    public static SubSettingFragment_.SubSettingFragmentBuilder bindSwitches() {
        return new SubSettingFragment_.SubSettingFragmentBuilder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes precedence; fragment_sub_setting is inflated
        // only when it returns null, and is not attached to the container here.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_sub_setting, container, false);
        }
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the widget references after the superclass teardown lets the old view tree be
        // released while the fragment instance lives on.
        contentView_ = null;
        fontSizeItem = null;
        clearCacheItem = null;
        pushSwitch = null;
        recommendSwitch = null;
        visitorSwitch = null;
        viewDestroyed_ = true;
    }

    private void registerViewListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on this fragment through the notifier it registered with in
        // onCreate.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        fontSizeItem = ((ListContentItemText) hasViews.internalFindViewById(R.id.app_setting_font));
        clearCacheItem = ((ListContentItemText) hasViews.internalFindViewById(R.id.setting_clear_cache));
        pushSwitch = ((ListContentItemSwitch) hasViews.internalFindViewById(R.id.push_message_switch));
        recommendSwitch = ((ListContentItemSwitch) hasViews.internalFindViewById(R.id.recommend_switch));
        visitorSwitch = ((ListContentItemSwitch) hasViews.internalFindViewById(R.id.visitor_mode_switch));
        // A listener is set only when the lookup found the widget, so a layout without that id
        // leaves the item without a handler instead of throwing.
        if (clearCacheItem!= null) {
            clearCacheItem.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClearCacheClick();
                }

            });
        }
        if (fontSizeItem!= null) {
            fontSizeItem.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onFontSizeClick();
                }

            });
        }
        // Called after every field above is assigned, so initViews can use each widget that was
        // found.
        initViews();
    }

    @Override
    void initViews() {
        // Skipped while the fragment has no activity.
        if (getActivity()!= null) {
            super.initViews();
        }
    }

    @Override
    void refreshCacheSize() {
        // Runs on BackgroundExecutor with an empty id; the activity check happens on the worker at
        // run time, and any throwable is handed to the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    if (getActivity()!= null) {
                        SubSettingFragment_.super.refreshCacheSize();
                    }
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void setCacheSize(final String cache) {
        // Posted with no delay; if the view is destroyed before the task runs, the cache size
        // string is discarded.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (!viewDestroyed_) {
                    SubSettingFragment_.super.setCacheSize(cache);
                }
            }

        }, 0);
    }

    @Override
    void onClearCacheClick() {
        // Both click handlers do nothing while getActivity() returns null.
        if (getActivity()!= null) {
            super.onClearCacheClick();
        }
    }

    @Override
    void onFontSizeClick() {
        if (getActivity()!= null) {
            super.onFontSizeClick();
        }
    }

    @Override
    void clearCacheInBackground() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    if (getActivity()!= null) {
                        SubSettingFragment_.super.clearCacheInBackground();
                    }
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void onCacheCleared() {
        // Same UI-thread pattern as setCacheSize: the completion step is skipped once the view is
        // gone.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (!viewDestroyed_) {
                    SubSettingFragment_.super.onCacheCleared();
                }
            }

        }, 0);
    }

    @Override
    void refreshFontSizeSubtitle() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (!viewDestroyed_) {
                    SubSettingFragment_.super.refreshFontSizeSubtitle();
                }
            }

        }, 0);
    }

    public static class SubSettingFragmentBuilder
        extends FragmentBuilder<SubSettingFragment_.SubSettingFragmentBuilder, SubSettingFragment>
    {


        public SubSettingFragmentBuilder() {
        }

        @Override
        public SubSettingFragment build() {
            SubSettingFragment_ fragment_ = new SubSettingFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
