package com.renvato.liga1;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import classic2.soccer.league.isr.R;

import com.renvato.liga1.activities.Liga1MainActivity;
import com.renvato.liga1.fragments.MatchesFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import server.LeagueServer;

/**
 * The app's start, not a test: the league server stand-in on this machine (the default server URL),
 * then the main screen as a user opens it. Prints what it shows and saves target/main-screen.png.
 * Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		HttpServer server = LeagueServer.start(new File("stubs/data"), 8080);
		try {
			Liga1MainActivity activity = Screens.open();
			System.out.println("Stage button: " + Screens.text(activity, R.id.stage_button));
			ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
			for (int t = 0; t < tabs.getChildCount(); t++) {
				System.out.println("Tab: " + ((TextView) tabs.getChildAt(t)).getText());
			}
			System.out.println("Matches tab: " + Screens.rows(activity, MatchesFragment.class));
			ExpandableListAdapter drawer = ((ExpandableListView) activity.findViewById(R.id.left_drawer)).getExpandableListAdapter();
			for (int g = 0; g < drawer.getGroupCount(); g++) {
				StringBuilder line = new StringBuilder("Drawer: " + drawer.getGroup(g));
				for (int c = 0; c < drawer.getChildrenCount(g); c++) {
					line.append(c == 0 ? ": " : ", ").append(drawer.getChild(g, c));
				}
				System.out.println(line);
			}
			View screen = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		} finally {
			server.stop(0);
		}
	}
}
