/*
 * Subclass of MyCommentsFragment that adds the view binding and thread switching the annotations
 * ask for. onCreate registers it with its own notifier. onCreateView keeps or inflates the root
 * view, and onViewCreated fires onViewChanged, which binds the three views and then calls init.
 * loadComments, deleteSelected and loadArticle are queued on BackgroundExecutor, and
 * onCommentsLoaded is posted to the UI thread. Each one then runs the parent's code.
 */
package com.draberen.reader.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draberen.pullToRefresh.PullToRefreshListView;
import com.draberen.reader.R;
import com.draberen.reader.models.response.ReaderResponse;
import com.draberen.reader.models.response.CommentListResponse;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import smartisan.widget.SmartisanBlankView;

public final class MyCommentsFragment_
    extends MyCommentsFragment
    implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around the parent's onCreate and the registration, then
        // the previous one is restored, so this fragment's listener lands on its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null before onCreateView and after onDestroyView, when rootView is null.
        return (rootView == null)?null:((T) rootView.findViewById(id));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the references to the destroyed views. onViewChanged binds them again when a new
        // view is created.
        rootView = null;
        commentList = null;
        emptyView = null;
        loginNotice = null;
    }

    private void registerViewListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        commentList = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.comment_list));
        emptyView = ((SmartisanBlankView) hasViews.internalFindViewById(R.id.empty_view));
        loginNotice = ((SmartisanBlankView) hasViews.internalFindViewById(R.id.login_notice));
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Used when the parent returns no view. It is inflated without being attached to the
            // container.
            rootView = inflater.inflate(R.layout.my_comments, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists, so onViewChanged can find the three views by id before init
        // uses them.
        notifier.notifyViewChanged(this);
    }

    public static MyCommentsFragment_.CommentsFragmentBuilder createBuilder() {
        return new MyCommentsFragment_.CommentsFragmentBuilder();
    }

    /**
     * Builder for creating instances of this fragment.
     */
    public static class CommentsFragmentBuilder
        extends FragmentBuilder<MyCommentsFragment_.CommentsFragmentBuilder, MyCommentsFragment>
    {


        @Override
        public MyCommentsFragment build() {
            // Builds the subclass so that the binding and thread switching are in effect, and
            // passes along the arguments the builder collected.
            MyCommentsFragment_ fragment_ = new MyCommentsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

    @Override
    void loadComments(final boolean fromTop) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // Skips the load once no activity is attached. Any throwable goes to the
                    // default uncaught-exception handler instead of being lost on the worker
                    // thread.
                    if (getActivity()!= null) {
                        MyCommentsFragment_.super.loadComments(fromTop);
                    }
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void onCommentsLoaded(final ReaderResponse<CommentListResponse> response, final boolean fromTop) {
        // Posted with no delay. The parent's handler runs only while an activity is attached, so a
        // response that arrives after detaching is dropped.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (getActivity()!= null) {
                    MyCommentsFragment_.super.onCommentsLoaded(response, fromTop);
                }
            }

        }, 0L);
    }

    @Override
    public void deleteSelected() {
        // Unlike loadComments, this has no attachment check. Its final loadComments call is queued
        // as a separate task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    MyCommentsFragment_.super.deleteSelected();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void loadArticle(final String id) {
        // The article lookup, and the openArticle call that follows it, both run on this worker
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    MyCommentsFragment_.super.loadArticle(id);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
