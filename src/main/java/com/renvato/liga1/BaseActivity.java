/*
 * Base screen that loads league data from the server and passes it on to subclasses. Both loadData
 * and fetchData go through request, which fetches on a worker thread and gives the parsed JSON to
 * a handler on the UI thread. The handler updates DataManager or a Competition and then calls
 * onSelectionChanged, which subclasses override. setupCommonViews must run after the layout is set
 * and before any request, because request shows and hides progressBar. A failed or unparsable
 * fetch makes every attached RowsFragment show SERVICE_NOT_AVAILABLE.
 */
package com.renvato.liga1;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import classic2.soccer.league.isr.R;

import com.renvato.liga1.connectivity.BEResponseCode;
import com.renvato.liga1.data.DataManager;
import com.renvato.liga1.data.Preferences;
import com.renvato.liga1.fragments.RowsFragment;
import com.renvato.liga1.model.Competition;
import com.renvato.liga1.model.Configuration;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** What the app's screens share: the current stage and competition, and loading from the league server. */
public class BaseActivity extends AppCompatActivity {
	protected Activity activity;
	protected int currentStage;
	protected int previousStage;
	protected int competitionId;
	private View progressBar;

	/**
	 * Callback for a parsed response. A JSONException it throws is caught in request and leads to
	 * the error display.
	 */
	private interface Handler {
		void handle(JSONObject json) throws JSONException;
	}

	/**
	 * Needs a layout that holds R.id.progress; until this runs, progressBar is null and request
	 * cannot start.
	 */
	protected void setupCommonViews() {
		progressBar = findViewById(R.id.progress);
	}

	/** While the server's configuration is disabled, the screen says the service is not available. */
	public void applyConfiguration(Configuration configuration) {
		if (!configuration.isEnabled()) {
			Toast.makeText(this, R.string.service_not_available, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Maps an id to its list index through DataManager. An index of -1 means the id is not in the
	 * list, or there is no list yet, and the result is then null.
	 */
	public Competition findCompetition(int id) {
		int key = DataManager.getInstance().getCompetitionKey(id);
		return key < 0 ? null : DataManager.getInstance().getCompetitions().get(key);
	}

	/**
	 * Loads the competition list. On success, DataManager parses it and saves the configuration,
	 * the configuration is applied, and subclasses get the selected competition, which is null for
	 * an empty list.
	 */
	public void loadData(int tries) {
		request("competitions.json", tries, json -> {
			DataManager.getInstance().load(json);
			applyConfiguration(DataManager.getInstance().getConfiguration());
			onSelectionChanged(DataManager.getInstance().getSelectedCompetition());
		});
	}

	/**
	 * Fetches one competition's document; for example, request 2 for id 7 asks for
	 * competition/7.json?request=2. The result is read into the list entry with that id, and
	 * subclasses are told about that entry.
	 */
	public void fetchData(int request, int id, int tries) {
		request("competition/" + id + ".json?request=" + request, tries, json -> {
			Competition competition = findCompetition(id);
			competition.read(json);
			onSelectionChanged(competition);
		});
	}

	/** Fetches a document off the UI thread, trying it up to tries times, and hands it on on the UI thread unless the screen is gone. */
	private void request(String path, int tries, Handler handler) {
		// The path is appended directly to the stored base URL; for example, a base ending in
		// /api/ gives /api/competitions.json.
		String url = Preferences.getInstance().getServerUrl() + path;
		progressBar.setVisibility(View.VISIBLE);
		new Thread(() -> {
			String body = null;
			// Attempts stop at the first body read. With tries 3 and two IOExceptions, the third
			// attempt runs. With tries of 0 or less, no attempt is made and the error display
			// follows.
			for (int i = 0; i < tries && body == null; i++) {
				try (InputStream in = new URL(url).openStream()) {
					// The \A delimiter matches only at the start of input, so next() returns the
					// whole stream as one token.
					body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
				} catch (IOException e) {
					Log.w("BaseActivity", "try " + (i + 1) + " of " + url + ": " + e);
				}
			}
			// A final copy, so that the UI-thread lambda can capture it.
			String result = body;
			runOnUiThread(() -> {
				// The screen may have closed during the fetch; its views and fragments are then
				// left alone.
				if (isDestroyed()) {
					return;
				}
				progressBar.setVisibility(View.GONE);
				try {
					if (result != null) {
						handler.handle(new JSONObject(result));
						return;
					}
				} catch (JSONException e) {
					Log.w("BaseActivity", url + ": " + e);
				}
				// Reached when there is no body or the JSON is bad. Only fragments in this
				// activity's framework FragmentManager get the error.
				for (Fragment fragment : getFragmentManager().getFragments()) {
					if (fragment instanceof RowsFragment) {
						((RowsFragment) fragment).showError(BEResponseCode.SERVICE_NOT_AVAILABLE);
					}
				}
			});
		}).start();
	}

	/**
	 * Hook called after each successful load with a Competition or null; the base version does
	 * nothing.
	 */
	public void onSelectionChanged(Object obj) {
	}

	public void refreshFragments() {
	}

	public void updateStageView() {
	}

	/** Serves framework fragments to a ViewPager, keeping each once added; the tab strip shows getPageIconId. */
	public abstract static class TabPagerAdapter extends PagerAdapter {
		private final FragmentManager fragmentManager;
		/**
		 * One transaction gathers the adds made by instantiateItem and is committed in
		 * finishUpdate.
		 */
		private FragmentTransaction transaction;

		public TabPagerAdapter(FragmentManager fm) {
			fragmentManager = fm;
		}

		public abstract Fragment getItem(int position);

		public abstract int getPageIconId(int position);

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The tag is built from the container id and the position; for example, container 12
			// and position 1 give tab:12:1. A fragment already in the manager under that tag is
			// reused instead of being created again.
			String tag = "tab:" + container.getId() + ":" + position;
			Fragment fragment = fragmentManager.findFragmentByTag(tag);
			if (fragment == null) {
				if (transaction == null) {
					transaction = fragmentManager.beginTransaction();
				}
				fragment = getItem(position);
				transaction.add(container.getId(), fragment, tag);
			}
			return fragment;
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			if (transaction != null) {
				// Committing now creates the fragments' views before ViewPager calls
				// isViewFromObject. The state-loss variant also lets the commit run after state
				// has been saved.
				transaction.commitNowAllowingStateLoss();
				transaction = null;
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// A page matches by the fragment's root view, which exists only after the commit in
			// finishUpdate.
			return ((Fragment) object).getView() == view;
		}
	}
}
