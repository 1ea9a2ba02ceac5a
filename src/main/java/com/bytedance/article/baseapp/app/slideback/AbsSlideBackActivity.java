/*
 * Adds swipe-to-go-back by wrapping the activity's content in a SlideFrameLayout and reacting to
 * its slide callbacks. The activity beneath is found through ActivityStack and cached. While the
 * drag goes on, its content view, offset and window background are passed to the layout. Once the
 * drag reaches full width, a finish task is posted that calls onBackPressed with no transition
 * animation. A monitor registered on the previous activity starts a fresh lookup when that
 * activity is destroyed, and sliding is turned off when no earlier activity can be found.
 */
package com.bytedance.article.baseapp.app.slideback;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.util.Pair;
import android.view.View;

import com.bytedance.common.utility.Logger;
import com.ss.android.common.R;
import com.ss.android.common.app.AbsActivity;
import com.ss.android.common.app.LifeCycleInvoker;
import com.ss.android.common.app.LifeCycleMonitor;

public abstract class AbsSlideBackActivity extends AbsActivity implements SlideFrameLayout.SlideListener {
    private Activity previousActivity;
    private boolean slideable = true;
    private boolean previousFollow = false;// 默认上一个界面固定在滑动后的位置不跟出滑动而滑动。
    /**
     * Becomes false once an ActivityStack lookup comes back empty, so later calls stop searching.
     */
    private boolean canFindPrevious = true;

    /**
     * True while the last slide ratio was at least 1. onSlideSettling uses it to post the finish
     * task again.
     */
    private boolean finishPending = false;
    private float slideOffset;
    private SlideFinishListener slideFinishListener;

    private SlideFrameLayout slideFrameLayout;

    public interface PreviousDestroyListener {
        void onPreviousDestroyed();
    }

    public interface SlideFinishListener {
        boolean canFinish();
    }

    /**
     * 上一个Activity销毁时更新当前界面
     */
    private LifeCycleMonitor previousDestroyCallback = new LifeCycleMonitor.Stub() {
        // Runs when the cached previous activity is destroyed, and looks for the next one down.
        @Override
        public void onDestroy() {
            initScreenSession();
        }
    };

    /**
     * A false result from canFinish cancels the finish. Nothing happens either once the activity is
     * stopped.
     */
    private Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            if (Logger.debug()) {
                Logger.d("SlideActivity", "SlideActivity mFinishTask.run()   finish activity.");
            }
            // finishPending is cleared first, so a later settling callback does not queue the task
            // again. Once the activity is stopped, the finish is skipped.
            finishPending = false;
            if (slideFinishListener != null && !slideFinishListener.canFinish()) {
                return;
            }
            if(stopped){
                return;
            }
            // Passing R.anim.none for both directions replaces the default animation, because the
            // slide has already moved the content off screen.
            onBackPressed();
            // 取消默认的切换动画
            AbsSlideBackActivity.super.overridePendingTransition(R.anim.none, R.anim.none);
        }
    };

    @SuppressWarnings("ResourceType")
    @Override
    protected View wrapContentView(View contentView) {
        // Sliding is turned off from the start when no earlier activity exists at wrap time.
        if (slideable && getPreviousActivityInfo() == null) {
            slideable = false;
        }
        // 这里的系数注意要换算成负数
        slideOffset = -0.33333334f * getResources().getDisplayMetrics().widthPixels;
        // slideOffset is a third of the screen width as a negative number; for example, 1080 px
        // gives -360. The superclass's wrapped view becomes the layout's first child.
        slideFrameLayout = new SlideFrameLayout(this);
        slideFrameLayout.setSlideable(slideable);
        slideFrameLayout.addSlideListener(this);
        slideFrameLayout.addView(super.wrapContentView(contentView));
        slideFrameLayout.setActivityTransitionScaleProportion(0.98f);
        return slideFrameLayout;
    }

    @Override
    public void onSlideStateChanged(int state) {
        if (state == 1) {
            // 拖动开始时清除焦点
            getSlideFrameLayout().clearFocus();
        }
    }

    @Override
    public void onPanelSlide(View child, float dragRatio) {
        // A ratio of 0 or less passes no previous content. Between 0 and 1 the offset shrinks
        // toward 0 as the drag goes on: with -360, a ratio of 0.25 gives -270 and 0.75 gives -90.
        // A ratio of 1 or more pins the offset at 0.
        finishPending = dragRatio >= 1.0f;

        if (dragRatio <= 0) {
            applySlideOffset(null, 0);
        } else if (dragRatio < 1) {
            applySlideOffset(getPreviousActivityInfo(), slideOffset * (1.0f - dragRatio));
        } else {
            applySlideOffset(getPreviousActivityInfo(), 0);

            // At full drag every child after the first is removed. The finish task is posted
            // rather than run, so it executes after this callback returns.
            int count = slideFrameLayout.getChildCount();
            if (count >= 2) {
                slideFrameLayout.removeViews(1, count - 1);
            }

            slideFrameLayout.post(finishTask);
        }
    }

    @Override
    public void onSlideSettling(View child, boolean settling) {
        // 滑出完成且不再滚动时重新投递结束任务
        if (finishPending && !settling) {
            finishPending = false;
            // Removing before posting leaves exactly one queued finish task.
            slideFrameLayout.removeCallbacks(finishTask);
            slideFrameLayout.post(finishTask);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The monitor is taken off the previous activity so that it no longer calls back into this
        // destroyed instance.
        clearPreviousActivity();
    }

    public void setSlideable(boolean slideable) {
        this.slideable = slideable;
        // The flag is also kept for wrapContentView, in case the layout is not built yet.
        if (slideFrameLayout != null) {
            slideFrameLayout.setSlideable(slideable);
        }
    }

    public void setOnSlideFinishListener(SlideFinishListener l) {
        slideFinishListener = l;
    }

    public SlideFrameLayout getSlideFrameLayout() {
        return slideFrameLayout;
    }

    // 设置上一个界面是否要跟随移动
    public void setPreviousActivitySlideFollow(boolean isFollow) {
        this.previousFollow = isFollow;
    }

    private Pair<View, Activity> getPreviousActivityInfo() {
        Activity activity = getPreviousPreviewActivity();
        return activity != null ? Pair.<View, Activity> create(activity.findViewById(android.R.id.content), activity) : null;
    }

    /**
     * A cached activity that is finishing is dropped. A new lookup runs only while canFindPrevious
     * holds. A found activity that implements LifeCycleInvoker gets the destroy monitor, so its
     * destruction triggers another lookup.
     */
    private Activity getPreviousPreviewActivity() {
        Activity activity = previousActivity;
        if (activity != null && activity.isFinishing()) {
            activity = null;
            previousActivity = null;
        }
        if (null == activity && canFindPrevious) {
            activity = ActivityStack.findPreviousActivity(this);
            previousActivity = activity;
            if (null == previousActivity) {
                canFindPrevious = false;
            }

            if (activity instanceof LifeCycleInvoker) {
                ((LifeCycleInvoker) activity).registerLifeCycleMonitor(previousDestroyCallback);
            }
        }
        return activity;
    }

    private void applySlideOffset(Pair<View, Activity> info, float offset) {
        if (slideFrameLayout != null) {
            // With previousFollow false, the previous content always gets offset 0 and stays where
            // it is.
            offset = previousFollow ? offset : 0.0f;

            Activity previousActivity = null;
            View previousContainer = null;
            Drawable topDrawable = null;
            if (info != null) {
                previousContainer = info.first;
                previousActivity = info.second;
                // An activity that implements PreviousDestroyListener is told on every slide step
                // in which its content view exists.
                if (previousContainer != null && (previousActivity instanceof PreviousDestroyListener)) {
                    ((PreviousDestroyListener)previousActivity).onPreviousDestroyed();
                }
                // The previous window's decor background is the drawable handed to the layout
                // along with the previous content.
                topDrawable = previousActivity != null ? previousActivity.getWindow().getDecorView().getBackground() : null;
            }
            slideFrameLayout.updatePreviousContent(previousContainer, offset, topDrawable);
        }
    }

    private void initScreenSession() {
        if (Logger.debug()) {
            Logger.d("SlideActivity", "onPreviousActivityDestroyed(), previous activity destroy. Current activity = "
                    + getLocalClassName() + " Previous activity = " + (null != previousActivity ? previousActivity.getLocalClassName() : ""));
        }

        // reset to find.
        clearPreviousActivity();

        // If nothing is found, canFindPrevious stays false and sliding is switched off for the
        // rest of this instance's life.
        previousActivity = getPreviousPreviewActivity();
        if (Logger.debug()) {
            Logger.d("SlideActivity", "try to find previous activity = " + (null != previousActivity ? previousActivity.getLocalClassName() : "null"));
        }
        // 没有前一个Activity而又无法找到或不支持滑动，则设置不可滑动
        if (null == previousActivity) {
            canFindPrevious = false;
            setSlideable(false);
        }
    }

    private void clearPreviousActivity() {
        Activity curPreviousActivity = previousActivity;
        if (curPreviousActivity instanceof LifeCycleInvoker) {
            ((LifeCycleInvoker) curPreviousActivity).unregisterLifeCycleMonitor(previousDestroyCallback);
        }
        previousActivity = null;
    }
}
