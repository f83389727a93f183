package com.renvato.liga1;

import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import classic2.soccer.league.isr.R;

import com.renvato.liga1.activities.Liga1MainActivity;
import com.renvato.liga1.fragments.MatchesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import server.LeagueServer;

/**
 * The app's start, not a test: the league server stand-in on this machine (the default server URL),
 * then the main screen as a user opens it. Prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		LeagueServer.start(new File("stubs/data"), 8080);
		Liga1MainActivity activity = Screens.open();
		System.out.println("Stage: " + Screens.text(activity, R.id.stage_button));
		ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			System.out.println("Tab: " + ((TextView) tabs.getChildAt(i)).getText());
		}
		System.out.println("Rows: " + Screens.rows(activity, MatchesFragment.class));
		ExpandableListAdapter drawer = ((ExpandableListView) activity.findViewById(R.id.left_drawer)).getExpandableListAdapter();
		for (int g = 0; g < drawer.getGroupCount(); g++) {
			System.out.print("Drawer: " + drawer.getGroup(g));
			for (int c = 0; c < drawer.getChildrenCount(g); c++) {
				System.out.print(" | " + drawer.getChild(g, c));
			}
			System.out.println();
		}
	}
}
