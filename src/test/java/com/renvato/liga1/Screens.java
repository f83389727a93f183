package com.renvato.liga1;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.renvato.liga1.activities.Liga1MainActivity;
import com.renvato.liga1.fragments.RowsFragment;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Opens the main screen as the app does and reads what it shows. */
public class Screens {
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(10);
		}
	}

	/** Opens the main screen and waits until a stage shows; what it started on the way is passed over. */
	public static Liga1MainActivity open() throws Exception {
		Liga1MainActivity activity = Robolectric.setupActivity(Liga1MainActivity.class);
		waitFor(() -> !text(activity, classic2.soccer.league.isr.R.id.stage_button).isEmpty());
		shadowOf(activity).clearNextStartedActivities();
		return activity;
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The rows that the tab's list shows, and its empty text when it has none. */
	public static List<String> rows(Activity activity, Class<? extends RowsFragment> type) {
		List<String> rows = new ArrayList<String>();
		for (Fragment fragment : activity.getFragmentManager().getFragments()) {
			if (type.isInstance(fragment) && fragment.getView() != null) {
				ListAdapter adapter = ((RowsFragment) fragment).getListAdapter();
				for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
					rows.add(adapter.getItem(i).toString());
				}
				if (rows.isEmpty()) {
					rows.add(((TextView) ((RowsFragment) fragment).getListView().getEmptyView()).getText().toString());
				}
			}
		}
		return rows;
	}
}
