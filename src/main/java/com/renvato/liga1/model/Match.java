/*
 * Match parsed from JSON with team ids, goals, status text and date text; team names are set later
 * by linkTeams. The status drives isLive, isFinished and toString.
 */
package com.renvato.liga1.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/** A match between two teams (by id); matches sort by date. */
public class Match implements Comparable<Match> {
	private final int home;
	private final int away;
	private final int homeGoals;
	private final int awayGoals;
	private final String status;
	private final String date;
	private String homeName;
	private String awayName;

	public Match(JSONObject json) throws JSONException {
		home = json.getInt("home");
		away = json.getInt("away");
		// Goals default to 0 and the date to empty text when absent; home, away and status are
		// required.
		homeGoals = json.optInt("homeGoals");
		awayGoals = json.optInt("awayGoals");
		status = json.getString("status");
		date = json.optString("date");
	}

	void linkTeams(Map<Integer, String> teamNames) {
		homeName = teamNames.get(home);
		awayName = teamNames.get(away);
	}

	public boolean involves(int teamId) {
		return home == teamId || away == teamId;
	}

	public boolean isLive() {
		return "live".equals(status);
	}

	public boolean isFinished() {
		return "finished".equals(status);
	}

	@Override
	public int compareTo(Match other) {
		// Plain string comparison, so the order follows the date text character by character.
		return date.compareTo(other.date);
	}

	@Override
	public String toString() {
		// A scheduled match shows its date instead of a score; any other shows home 2 - 1 away,
		// with a live suffix while live.
		if ("scheduled".equals(status)) {
			return homeName + " - " + awayName + "   " + date;
		}
		return homeName + " " + homeGoals + " - " + awayGoals + " " + awayName
				+ (isLive() ? "   (live)" : "");
	}
}
