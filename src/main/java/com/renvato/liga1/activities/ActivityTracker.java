package com.renvato.liga1.activities;

import android.app.Activity;

import com.google.android.gms.analytics.HitBuilders;
import com.renvato.liga1.Liga1Application;

/** Sends a screen hit to the analytics Tracker for each screen that registers when it shows. */
public class ActivityTracker {
	private static final ActivityTracker instance = new ActivityTracker();

	public static ActivityTracker getInstance() {
		return instance;
	}

	public void register(Activity activity) {
		Liga1Application.getInstance().getDefaultTracker().send(new HitBuilders.EventBuilder()
				.setCategory("screen").setAction(activity.getClass().getSimpleName()).build());
	}
}
