/*
 * Keeps a process-wide stack of activities through an eagerly created singleton. An activity is
 * added at most once, and killActivity removes an activity and finishes it.
 */
package com.renroto.yonhu.app;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity 堆栈
 */
public class AppManager {
	private static final AppManager instance = new AppManager();
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static AppManager getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		if (!activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}

	/** 结束 Activity 并从堆栈中移除 */
	public void killActivity(Activity activity) {
		activityStack.remove(activity);
		// Skipping finish for an activity that is already finishing avoids finishing it twice.
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}
}
