/*
 * Singleton that sends navigation events to the application's default Tracker. Each public method
 * sends one event in category navigation, with its own fixed action name.
 */
package com.renvato.liga1.analytics;

import com.google.android.gms.analytics.HitBuilders;
import com.renvato.liga1.Liga1Application;

public class AnalyticsTracker {
	private static final AnalyticsTracker instance = new AnalyticsTracker();

	public static AnalyticsTracker getInstance() {
		return instance;
	}

	public void trackTabChange() {
		send("tab-change");
	}

	public void trackStageChange() {
		send("stage-change");
	}

	public void trackDrawerSelection() {
		send("drawer-selection");
	}

	private void send(String action) {
		Liga1Application.getInstance().getDefaultTracker()
				.send(new HitBuilders.EventBuilder().setCategory("navigation").setAction(action).build());
	}
}
