/*
 * Wires the video_detail_activity layout to VideoDetailActivity's fields and runs each annotated
 * method on the thread its annotation asks for. onCreate makes viewNotifier current while init_
 * registers this activity as its listener and sets articleRepository, then restores the previous
 * notifier. The later setContentView call fires viewNotifier, which runs onViewChanged: that binds
 * every view field and then calls releasePreviousActivity. Main-thread methods post the superclass
 * body through UiThreadExecutor with no delay; background methods wrap it in a
 * BackgroundExecutor.Task carrying the id, delay and serial from the superclass annotations.
 */
package com.draberen.reader.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.draberen.reader.R;
import com.draberen.reader.api.ReaderApiSingleton;
import com.draberen.reader.models.Website;
import com.draberen.reader.models.response.ReaderResponse;
import com.draberen.reader.models.response.VideoItem;
import com.draberen.reader.views.StateView;
import com.draberen.reader.views.SubscribeButton;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import smartisan.widget.TitleBar;

public final class VideoDetailActivity_
    extends VideoDetailActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only while viewNotifier is current does registerOnViewChangedListener in init_ attach
        // this activity to it rather than to whatever notifier was active before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate; this class's setContentView notifies viewNotifier, so
        // onViewChanged and releasePreviousActivity run during onCreate.
        setContentView(R.layout.video_detail_activity);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Delegates to Activity.findViewById; the generic return type lets onViewChanged cast each
        // result.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set before super.onCreate and before any view binding, so articleRepository is ready
        // before the first background task is queued.
        articleRepository = ReaderApiSingleton.getInstance(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies, so replacing the content view binds the fields
        // again and calls releasePreviousActivity again.
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id missing from the layout, and the matching field then
        // stays null.
        stateView = ((StateView) hasViews.internalFindViewById(R.id.state_view));
        avatarView = ((ImageView) hasViews.internalFindViewById(R.id.avatar));
        authorView = ((TextView) hasViews.internalFindViewById(R.id.author));
        subscribeButton = ((SubscribeButton) hasViews.internalFindViewById(R.id.btn_subscribe));
        scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scroll_view));
        videoDetailLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.video_detail_view));
        recommendGrid = ((GridView) hasViews.internalFindViewById(R.id.recommend_videos));
        websiteLayout = hasViews.internalFindViewById(R.id.layout_website);
        titleBar = ((TitleBar) hasViews.internalFindViewById(R.id.title_bar));
        videoTitleView = ((TextView) hasViews.internalFindViewById(R.id.video_title));
        // Called only after every field is bound, because releasePreviousActivity and the chain it
        // starts read these views.
        releasePreviousActivity();
    }

    @Override
    public void showRecommendations(final ReaderResponse<List<VideoItem>> response) {
        // Posts the superclass body to the main thread with an empty id and no delay, so
        // background methods such as loadRecommendations can call this directly.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VideoDetailActivity_.super.showRecommendations(response);
            }

        }
        , 0L);
    }

    @Override
    void showArticle() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VideoDetailActivity_.super.showArticle();
            }

        }
        , 0L);
    }

    @Override
    void preloadCover(final String url) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VideoDetailActivity_.super.preloadCover(url);
            }

        }
        , 0L);
    }

    @Override
    void updateCollectIcon(final boolean collected) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VideoDetailActivity_.super.updateCollectIcon(collected);
            }

        }
        , 0L);
    }

    @Override
    void shareArticle() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VideoDetailActivity_.super.shareArticle();
            }

        }
        , 0L);
    }

    @Override
    void loadWebsite() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VideoDetailActivity_.super.loadWebsite();
            }

        }
        , 0L);
    }

    @Override
    void showWebsite(final Website website) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VideoDetailActivity_.super.showWebsite(website);
            }

        }
        , 0L);
    }

    @Override
    public void loadRecommendations() {
        // Runs the superclass body on a BackgroundExecutor thread with an empty id, no delay and
        // no serial. Any Throwable is handed to the default uncaught exception handler rather than
        // lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    VideoDetailActivity_.super.loadRecommendations();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void getArticle() {
        // Same empty id and no serial as loadRecommendations, so this first load cannot be
        // cancelled by the shared task id.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    VideoDetailActivity_.super.getArticle();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void checkCollectState() {
        // Tasks queued under "task_id_VideoDetailActivity" can be cancelled together by that id
        // through BackgroundExecutor.cancelAll.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("task_id_VideoDetailActivity", 0L, "") {


            @Override
            public void execute() {
                try {
                    VideoDetailActivity_.super.checkCollectState();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void loadExtraInfo() {
        // The serial "task_network_serial" makes this task wait until any earlier task with the
        // same serial has finished.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("task_id_VideoDetailActivity", 0L, "task_network_serial") {


            @Override
            public void execute() {
                try {
                    VideoDetailActivity_.super.loadExtraInfo();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void markRead(final String articleId) {
        // The 500 ms delay matches the delay in the superclass annotation, so the body runs half a
        // second after showArticle queues it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("task_id_VideoDetailActivity", 500L, "") {


            @Override
            public void execute() {
                try {
                    VideoDetailActivity_.super.markRead(articleId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void toggleCollect() {
        // Each tap queues its own task under the shared id, with no serial.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("task_id_VideoDetailActivity", 0L, "") {


            @Override
            public void execute() {
                try {
                    VideoDetailActivity_.super.toggleCollect();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void loadWebsiteById(final String siteId) {
        // Queued from the main thread by loadWebsite; the superclass body then posts its result
        // back through showWebsite.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("task_id_VideoDetailActivity", 0L, "") {


            @Override
            public void execute() {
                try {
                    VideoDetailActivity_.super.loadWebsiteById(siteId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
