/*
 * Subclass that carries out the AndroidAnnotations annotations on MessageFragment. onCreate
 * registers it with a notifier, and after onViewCreated the notifier calls onViewChanged, which
 * binds the three views from rootView and then runs initView. getData, fetchArticle and
 * deleteMessage are posted to BackgroundExecutor, and showComments and openArticle to
 * UiThreadExecutor, before the parent method runs. MessageFragmentBuilder creates instances with
 * arguments.
 */
package com.draberen.reader.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draberen.pullToRefresh.PullToRefreshListView;
import com.draberen.reader.R;
import com.draberen.reader.models.Comment;
import com.draberen.reader.models.response.ReaderResponse;
import com.draberen.reader.models.response.ArticleResponse;
import com.draberen.reader.models.response.CommentListResponse;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import smartisan.widget.SmartisanBlankView;

public final class MessageFragment_ extends MessageFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in only while onCreate runs, so registrations made
        // during it go to that notifier; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        registerViewChangedListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null before onCreateView and after onDestroyView, so views bound at those times
        // are null.
        return (rootView == null) ? null : (T) rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the parent returns no view, the messages layout from the @EFragment annotation is
        // inflated here.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.messages, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The root and view fields are cleared so the old view tree is not held while the fragment
        // object lives on.
        rootView = null;
        messageList = null;
        emptyView = null;
        loginNoticeView = null;
    }

    private void registerViewChangedListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, and through it initView, once the view exists.
        this.viewChangedNotifier_.notifyViewChanged(this);
    }

    public static MessageFragmentBuilder builder() {
        return new MessageFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        messageList = (PullToRefreshListView) hasViews.internalFindViewById(R.id.message_list);
        emptyView = (SmartisanBlankView) hasViews.internalFindViewById(R.id.empty_view);
        loginNoticeView = (SmartisanBlankView) hasViews.internalFindViewById(R.id.login_notice);
        // The views are bound first because initView reads them at once.
        initView();
    }

    @Override
    void getData() {
        // The activity check skips the load once the fragment is detached, standing in for
        // @IgnoreWhen on the parent.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    if (MessageFragment_.this.getActivity() != null) {
                        MessageFragment_.super.getData();
                    }
                } catch (Throwable e) {
                    // Errors from the background call go to the default uncaught handler instead
                    // of staying inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void showComments(final ReaderResponse<CommentListResponse> response) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // Same detached check as getData, since the UI task may run after the fragment has
                // left its activity.
                if (MessageFragment_.this.getActivity() != null) {
                    MessageFragment_.super.showComments(response);
                }
            }
        }, 0L);
    }

    @Override
    public void openArticle(final ArticleResponse article) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MessageFragment_.super.openArticle(article);
            }
        }, 0L);
    }

    @Override
    public void fetchArticle(final Comment comment) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    MessageFragment_.super.fetchArticle(comment);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void deleteMessage(final Comment comment) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    MessageFragment_.super.deleteMessage(comment);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * create builds a MessageFragment_ with the arguments gathered by FragmentBuilder, and build
     * returns that same result.
     */
    public static class MessageFragmentBuilder extends FragmentBuilder<MessageFragment_.MessageFragmentBuilder, MessageFragment> {

        @Override
        public MessageFragment build() {
            return (create());
        }

        public MessageFragment create() {
            MessageFragment_ messageFragment_ = new MessageFragment_();
            messageFragment_.setArguments(args);
            return messageFragment_;
        }
    }
}
