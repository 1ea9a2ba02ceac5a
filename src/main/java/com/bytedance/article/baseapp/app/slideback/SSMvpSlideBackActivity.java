/*
 * Brings the swipe-back bookkeeping to the presenter-based SSMvpActivity. It caches the previous
 * activity found through ActivityStack, watches for that activity's destruction with a lifecycle
 * monitor, and runs a guarded finish task that backs out with no transition animation. A custom
 * previous drawable can stand in for a missing previous activity: sliding then stays on, or is
 * turned back on.
 */
package com.bytedance.article.baseapp.app.slideback;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.View;

import com.bytedance.article.baseapp.app.SSMvpActivity;
import com.bytedance.common.utility.Logger;
import com.bytedance.frameworks.base.mvp.MvpPresenter;
import com.ss.android.common.R;
import com.ss.android.common.app.LifeCycleInvoker;
import com.ss.android.common.app.LifeCycleMonitor;

public abstract class SSMvpSlideBackActivity<P extends MvpPresenter> extends SSMvpActivity<P> implements SlideFrameLayout.SlideListener {

	private SlideFrameLayout slideFrameLayout;
	private SlideFinishGuard slideFinishListener;
	private Activity previousActivity;
	private Drawable customPreviousDrawable;
	private boolean slideable = true;
	private boolean previousFollow = false;// 默认上一个界面固定在滑动后的位置不跟出滑动而滑动。
	/**
	 * Becomes false once a lookup finds nothing, which stops further ActivityStack searches.
	 */
	private boolean canFindPrevious = true;

	private boolean finishPending = false;
	/**
	 * Set when sliding was turned off because no previous activity was left. A later non-null
	 * custom drawable then turns sliding back on.
	 */
	private boolean customDrawableApplied = false;


	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearPreviousActivity();
	}

	public void setSlideable(boolean slideable) {
		this.slideable = slideable;
		if (slideFrameLayout != null) {
			slideFrameLayout.setSlideable(slideable);
		}
	}

	public void setOnSlideFinishListener(SlideFinishGuard listener) {
		this.slideFinishListener = listener;
	}

	public SlideFrameLayout getSlideFrameLayout() {
		return slideFrameLayout;
	}

	// 设置上一个界面是否要跟随移动
	public void setPreviousActivitySlideFollow(boolean isFollow) {
		this.previousFollow = isFollow;
	}

	/**
	 * Returns the previous activity's content view paired with the activity itself, or null when
	 * there is no previous activity.
	 */
	protected Pair<View, Activity> getPreviousActivityInfo() {
		Activity activity = getPreviousPreviewActivity();
		return activity != null ? Pair.<View, Activity>create(activity.findViewById(android.R.id.content), activity) : null;
	}

	/**
	 * A cached activity that is finishing is dropped, and a new lookup runs only while
	 * canFindPrevious holds. The destroy monitor is registered on any found LifeCycleInvoker.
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

	public void setCustomPreviousDrawable(Drawable customPreviousDrawable) {
		this.customPreviousDrawable = customPreviousDrawable;
		if (customPreviousDrawable != null && customDrawableApplied) {
			setSlideable(true);
		}

		// Without a layout the drawable is only stored here.
		if (slideFrameLayout != null) {
			slideFrameLayout.setCustomPreviewDrawable(customPreviousDrawable);
		}
	}

	/**
	 * 上一个Activity销毁时更新当前界面
	 */
	private LifeCycleMonitor previousDestroyCallback = new LifeCycleMonitor.Stub() {
		@Override
		public void onDestroy() {
			onPreviousActivityDestroyed2();
		}
	};

	private Runnable finishTask = new Runnable() {
		@Override
		public void run() {
			if (Logger.debug()) {
				Logger.d("SlideActivity", "SlideActivity mFinishTask.run()   finish activity.");
			}
			// Cleared first so it cannot be queued twice. A guard returning false cancels the
			// finish, and a stopped activity skips it.
			finishPending = false;
			// A false result from canFinish cancels the finish.
			if (slideFinishListener != null && !slideFinishListener.canFinish()) {
				return;
			}
			if (stopped) {
				return;
			}
			onBackPressed();
			// Both animations are set to none, since the slide has already moved the content away.
			SSMvpSlideBackActivity.super.overridePendingTransition(R.anim.none, R.anim.none);
		}
	};

	/**
	 * Unregisters from the destroyed activity, clears the cache and searches again.
	 */
	private void onPreviousActivityDestroyed2() {
		if (Logger.debug()) {
			Logger.d("SlideActivity", "onPreviousActivityDestroyed(), previous activity destroy. Current activity = "
					+ getLocalClassName() + " Previous activity = " + (null != previousActivity ? previousActivity.getLocalClassName() : ""));
		}

		// reset to find.
		clearPreviousActivity();

		previousActivity = getPreviousPreviewActivity();
		if (Logger.debug()) {
			Logger.d("SlideActivity", "try to find previous activity = " + (null != previousActivity ? previousActivity.getLocalClassName() : "null"));
		}
		// 没有前一个Activity而又无法找到或不支持滑动，则设置不可滑动
		if (null == previousActivity) {
			canFindPrevious = false;
			// With a custom drawable in place, sliding is left on even though no previous activity
			// exists.
			if (customPreviousDrawable == null) {
				customDrawableApplied = true;

				setSlideable(false);
			}
		}
	}

	/**
	 * Takes the monitor off the cached activity before dropping the reference, so it does not call
	 * back later.
	 */
	private void clearPreviousActivity() {
		Activity curPreviousActivity = previousActivity;
		if (curPreviousActivity instanceof LifeCycleInvoker) {
			((LifeCycleInvoker) curPreviousActivity).unregisterLifeCycleMonitor(previousDestroyCallback);
		}
		previousActivity = null;
	}

	public interface SlideFinishGuard {
		boolean canFinish();
	}
}
