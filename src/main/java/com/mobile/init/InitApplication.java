/*
 * Keeps the running Application reachable through a static accessor and holds a list of open
 * activities, which activities such as DlgAreaSelectInfo add in onCreate and remove in onDestroy.
 */
package com.mobile.init;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

public class InitApplication extends Application {
	private static InitApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	/**
	 * Returns null until onCreate has run.
	 */
	public static InitApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public void addActivity(Activity activity) {
		// An activity already in the list is not added a second time.
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}
}
