/*
 * Subclass that binds the view fields, tracks whether the view exists and runs the annotated
 * methods on the right threads. onCreateView clears viewDestroyed_, and onViewCreated leads to
 * onViewChanged, which looks up the four views and then calls initViews. loadInterests is queued
 * on BackgroundExecutor, while showCategories, showLoading, showContent and showError are posted
 * through UiThreadExecutor. Each one checks viewDestroyed_ again when it actually runs and does
 * nothing if the view is gone. onDestroyView nulls the view fields and sets the flag, so queued
 * work that runs after teardown is dropped.
 */
package com.draberen.reader.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RadioGroup;

import com.draberen.reader.R;
import com.draberen.reader.models.response.ModelListResponse;
import com.draberen.reader.views.StateView;
import com.draberen.reader.views.SwitchScrollViewPager;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExplorerFragment_ extends ExplorerFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Volatile because the background task reads it. It starts true, so nothing runs before a view
     * exists.
     */
    private volatile boolean viewDestroyed_ = true;

    public ExplorerFragment_()
    {
    }

    public <T extends View> T internalFindViewById(int id)
    {
        // Returns null when there is no view, so lookups after onDestroyView find nothing.
        return contentView_ != null ? (T)contentView_.findViewById(id) : null;
    }

    public void onCreate(Bundle savedInstanceState)
    {
        // Swaps in this fragment's notifier so that registerViewListener attaches to it, then
        // restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the layout itself when the parent class returns no view.
        if(contentView_ == null)
            contentView_ = inflater.inflate(R.layout.fragment_explorer, container, false);
        viewDestroyed_ = false;
        return contentView_;
    }

    public void onDestroyView()
    {
        super.onDestroyView();
        contentView_ = null;
        // The nulled fields are why getCount checks interestRadioGroup for null.
        interestRadioGroup = null;
        viewPager = null;
        stateView6 = null;
        headerScrollView = null;
        viewDestroyed_ = true;
    }

    private void registerViewListener(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Leads to onViewChanged, so the views are bound before initViews runs.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ExplorerFragmentBuilder builder()
    {
        return new ExplorerFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        interestRadioGroup = ((RadioGroup)hasViews.internalFindViewById(R.id.interest_radiogroup));
        viewPager = ((SwitchScrollViewPager)hasViews.internalFindViewById(R.id.view_pager));
        stateView6 = ((StateView)hasViews.internalFindViewById(R.id.state_view));
        headerScrollView = ((HorizontalScrollView)hasViews.internalFindViewById(R.id.explorer_header_scrollview));
        initViews();
    }

    @Override
    public void loadInterests()
    {
        // The task has an empty id and serial and no delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute()
            {
                try {
                    if (!viewDestroyed_) {
                        ExplorerFragment_.super.loadInterests();
                    }
                }
                 catch (Throwable e) {
                    // Any exception is handed to the default uncaught-exception handler instead of
                    // being swallowed.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
);
    }

    @Override
    void showCategories(final ModelListResponse response) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                if (!viewDestroyed_) {
                    // The view is checked again when the runnable runs, because teardown can
                    // happen after the post.
                    ExplorerFragment_.super.showCategories(response);
                }
            }
        }
, 0L);
    }

    @Override
    public void showLoading() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                if (!viewDestroyed_) {
                    ExplorerFragment_.super.showLoading();
                }
            }
        }
, 0L);
    }

    @Override
    public void showContent() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                if (!viewDestroyed_) {
                    ExplorerFragment_.super.showContent();
                }
            }
        }
, 0L);
    }

    @Override
    public void showError(final android.view.View.OnClickListener onClickListener) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                if (!viewDestroyed_) {
                    ExplorerFragment_.super.showError(onClickListener);
                }
            }
        }
, 0L);
    }

    public static class ExplorerFragmentBuilder extends FragmentBuilder<ExplorerFragment_.ExplorerFragmentBuilder, ExplorerFragment> {

        public ExplorerFragmentBuilder()
        {
        }

        public ExplorerFragment create()
        {
            ExplorerFragment_ fragment_ = new ExplorerFragment_();
            // args is filled through the FragmentBuilder's setters before create is called.
            fragment_.setArguments(args);
            return fragment_;
        }

        @Override
        public ExplorerFragment build() {
            return create();
        }
    }
}
