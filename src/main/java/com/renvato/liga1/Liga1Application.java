/*
 * Application that stores itself in a static field at onCreate for global access, and creates one
 * analytics Tracker lazily; the method is synchronized so that concurrent first calls share the
 * same Tracker.
 */
package com.renvato.liga1;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

public class Liga1Application extends Application {
	private static Liga1Application instance;
	private Tracker tracker;

	public static Liga1Application getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public synchronized Tracker getDefaultTracker() {
		if (tracker == null) {
			tracker = new Tracker(getPackageName());
		}
		return tracker;
	}
}
