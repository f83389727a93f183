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
		this.home = json.getInt("home");
		this.away = json.getInt("away");
		this.homeGoals = json.optInt("homeGoals");
		this.awayGoals = json.optInt("awayGoals");
		this.status = json.getString("status");
		this.date = json.optString("date");
	}

	void linkTeams(Map<Integer, String> teamNames) {
		this.homeName = teamNames.get(this.home);
		this.awayName = teamNames.get(this.away);
	}

	public boolean involves(int teamId) {
		return this.home == teamId || this.away == teamId;
	}

	public boolean isLive() {
		return "live".equals(this.status);
	}

	public boolean isFinished() {
		return "finished".equals(this.status);
	}

	@Override
	public int compareTo(Match other) {
		return this.date.compareTo(other.date);
	}

	@Override
	public String toString() {
		if ("scheduled".equals(this.status)) {
			return this.homeName + " - " + this.awayName + "   " + this.date;
		}
		return this.homeName + " " + this.homeGoals + " - " + this.awayGoals + " " + this.awayName
				+ (isLive() ? "   (live)" : "");
	}
}
