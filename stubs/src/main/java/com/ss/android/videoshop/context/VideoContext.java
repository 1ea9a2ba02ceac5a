// Stand-in for the videoshop video context: one per Activity. It knows the media view that plays
// (only one plays at a time), follows the Activity's lifecycle for its state listeners (pausing on
// pause, releasing on destroy), moves the playing view into and out of fullscreen (with the
// orientation, and back leaving fullscreen) and keeps the screen on while a video plays.
package com.ss.android.videoshop.context;

import android.app.Activity;
import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bytedance.common.utility.k;
import com.ss.android.videoshop.R;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.l.c_2;
import com.ss.android.videoshop.mediaview.SimpleMediaView;
import com.ss.android.videoshop.playback.PlayerInfo;
import com.ss.android.videoshop.playback.VideoEnvironment;
import com.ss.android.videoshop.playback.VideoStateListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class VideoContext implements GenericLifecycleObserver {
    private static final Map<Activity, VideoContext> contexts = new WeakHashMap<>();

    private final Activity activity;
    private final List<VideoStateListener> listeners = new ArrayList<>();
    private SimpleMediaView current;
    private boolean fullScreen;
    private boolean fullScreening;
    private Integer savedOrientation;
    private View helperView;
    private FrameLayout fullScreenContainer;

    private VideoContext(Activity activity) {
        this.activity = activity;
    }

    /** The context of the Activity behind this Context, or null when there is none. */
    public static VideoContext a(Context context) {
        Activity activity = c_2.a(context);
        if (activity == null) {
            return null;
        }
        VideoContext videoContext = contexts.get(activity);
        if (videoContext == null) {
            videoContext = new VideoContext(activity);
            contexts.put(activity, videoContext);
        }
        return videoContext;
    }

    /** Whether any Activity shows a video in fullscreen. */
    public static boolean g() {
        for (VideoContext videoContext : contexts.values()) {
            if (videoContext.fullScreen) {
                return true;
            }
        }
        return false;
    }

    public static k.b_2 getNetworkType() {
        return k.e(VideoEnvironment.getAppContext());
    }

    public void a(Lifecycle lifecycle, VideoStateListener listener) {
        listeners.add(listener);
        lifecycle.addObserver(this);
    }

    @Override
    public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        for (VideoStateListener listener : new ArrayList<>(listeners)) {
            switch (event) {
                case ON_CREATE:
                    listener.onCreate(owner, this);
                    break;
                case ON_START:
                    listener.onStart(owner, this);
                    break;
                case ON_RESUME:
                    listener.onResume(owner, this);
                    break;
                case ON_PAUSE:
                    listener.onPause(owner, this);
                    break;
                case ON_STOP:
                    listener.onStop(owner, this);
                    break;
                case ON_DESTROY:
                    listener.onDestroy(owner, this);
                    break;
                default:
                    break;
            }
        }
        if (event == Lifecycle.Event.ON_PAUSE && n()) {
            current.a(new com.ss.android.videoshop.b.a_2(208));
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            j();
            listeners.clear();
            contexts.remove(activity);
        }
    }

    /** Called by a media view that starts playing; the one that played before is released. */
    public void setCurrent(SimpleMediaView mediaView) {
        if (current != null && current != mediaView) {
            current.release();
        }
        current = mediaView;
    }

    /** Whether the entity is the one of the video that plays or is paused here. */
    public boolean a(PlayEntity entity) {
        return entity != null && current != null && current.isActive() && current.getBindPlayEntity() == entity;
    }

    /** Whether the view is the media view of this context's video. */
    public boolean a(View view) {
        return view != null && view == current;
    }

    /** Removes the layer with that id from the media view of this context's video. */
    public void a(int layerId) {
        if (current != null) {
            current.a(layerId);
        }
    }

    /** Releases this context's video. */
    public void j() {
        if (current != null) {
            current.release();
        }
    }

    /** Whether this context's video plays. */
    public boolean n() {
        PlayerInfo info = current != null ? current.getVideoStateInquirer() : null;
        return info != null && info.isPlaying();
    }

    /** Whether this context's video has played to its end. */
    public boolean p() {
        PlayerInfo info = current != null ? current.getVideoStateInquirer() : null;
        return info != null && info.isCompleted();
    }

    public void setTextureLayout(int layout) {
        if (current != null) {
            current.setTextureLayout(layout);
        }
    }

    public Context getContext() {
        return activity;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isFullScreening() {
        return fullScreening;
    }

    /** Moves the media view over the whole window; its row keeps a placeholder of the same size. */
    public void enterFullScreen(SimpleMediaView mediaView) {
        if (fullScreen || !(mediaView.getParent() instanceof ViewGroup)) {
            return;
        }
        fullScreening = true;
        ViewGroup parent = (ViewGroup) mediaView.getParent();
        int index = parent.indexOfChild(mediaView);
        ViewGroup.LayoutParams params = mediaView.getLayoutParams();
        parent.removeView(mediaView);
        helperView = new View(activity);
        helperView.setId(R.id.videoshop_helper_view);
        parent.addView(helperView, index, params);
        fullScreenContainer = new FrameLayout(activity);
        fullScreenContainer.setId(R.id.videoshop_fullscreen_view);
        fullScreenContainer.addView(mediaView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) activity.getWindow().getDecorView()).addView(fullScreenContainer,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        fullScreen = true;
        fullScreening = false;
        onFullScreenChanged(mediaView);
    }

    public void exitFullScreen(boolean animate) {
        if (!fullScreen) {
            return;
        }
        fullScreening = true;
        SimpleMediaView mediaView = (SimpleMediaView) fullScreenContainer.getChildAt(0);
        fullScreenContainer.removeView(mediaView);
        ((ViewGroup) activity.getWindow().getDecorView()).removeView(fullScreenContainer);
        ViewGroup parent = (ViewGroup) helperView.getParent();
        int index = parent.indexOfChild(helperView);
        ViewGroup.LayoutParams params = helperView.getLayoutParams();
        parent.removeView(helperView);
        parent.addView(mediaView, index, params);
        helperView = null;
        fullScreenContainer = null;
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        fullScreen = false;
        fullScreening = false;
        onFullScreenChanged(mediaView);
    }

    private void onFullScreenChanged(SimpleMediaView mediaView) {
        refreshOrientation();
        mediaView.onFullScreenChanged(fullScreen);
        for (VideoStateListener listener : new ArrayList<>(listeners)) {
            listener.onFullscreenChanged(this, fullScreen);
        }
    }

    /** Called by the fullscreen media view on back; a listener may consume it. */
    public boolean onBackPressed() {
        for (VideoStateListener listener : new ArrayList<>(listeners)) {
            if (listener.onBackPressed(this)) {
                return true;
            }
        }
        return false;
    }

    /** Landscape in fullscreen (portrait when the entity asks for it); the saved one otherwise. */
    public void refreshOrientation() {
        if (!fullScreen) {
            releaseOrientation();
            return;
        }
        if (savedOrientation == null) {
            savedOrientation = activity.getRequestedOrientation();
        }
        PlayEntity entity = current != null ? current.getBindPlayEntity() : null;
        activity.setRequestedOrientation(entity != null && entity.isPortraitFullScreen()
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    public void releaseOrientation() {
        if (savedOrientation != null) {
            activity.setRequestedOrientation(savedOrientation);
            savedOrientation = null;
        }
    }

    public void refreshKeepScreenOn() {
        if (n()) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            releaseKeepScreenOn();
        }
    }

    public void releaseKeepScreenOn() {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
