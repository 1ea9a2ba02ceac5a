package com.bytedance.article.baseapp.app.slideback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;

/**
 * 这里使用一个堆栈保存当前的Activity以及它的pre-activity。
 */
public final class ActivityStack {

	/**
	 * Holds each tracked activity once, oldest first. It fills only after registerCallbacks has
	 * been called on the Application.
	 */
	private static LinkedList<Activity> activityStack = new LinkedList<Activity>();

	public static void registerCallbacks(Application app) {

		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				// Instances of UntrackedActivity never enter the list. Removing before adding
				// keeps each instance once, at the newest position.
				if (activity instanceof UntrackedActivity) {
					// 此类Activity不在记录范围内
					return;
				}
				// remove if it is already in the stack,I do not want
				// stack has the same activity.
				activityStack.remove(activity);
				activityStack.add(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				if (activity instanceof UntrackedActivity) {
					return;
				}
				activityStack.remove(activity);
			}
		});
	}

	/**
	 * Scans from newest to oldest and, after passing current, returns the first earlier entry that
	 * is not finishing. With the list [A, B, C] and current C, the result is B, or A if B is
	 * finishing. The result is null when current is absent or nothing earlier qualifies.
	 */
	public static Activity findPreviousActivity(Activity current) {
		boolean find = false;
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			if (find) {
				Activity previous = activityStack.get(i);
				if (previous != null && !previous.isFinishing()) {
					return previous;
				}
			} else if (activityStack.get(i) == current) {
				find = true;
			}
		}

		return null;
	}
	
	public static Activity getTopActivity() {
		return activityStack.isEmpty() ? null : activityStack.getLast();
	}

	/**
	 * Returns the tracked activities as a new array, oldest first.
	 */
	public static synchronized Activity[] getActivityStack() {
		Activity[] stack = new Activity[activityStack.size()];
		return activityStack.toArray(stack);
	}
}
