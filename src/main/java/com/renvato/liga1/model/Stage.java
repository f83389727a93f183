package com.renvato.liga1.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** A stage (round) of a competition; stages sort by number. */
public class Stage implements Comparable<Stage> {
	private final int number;
	private final String name;
	private final List<Match> matches;

	public Stage(JSONObject json) throws JSONException {
		this.number = json.getInt("number");
		this.name = json.optString("name", String.valueOf(this.number));
		this.matches = Competition.readList(json.optJSONArray("matches"), Match::new);
	}

	public int getNumber() {
		return this.number;
	}

	public String getName() {
		return this.name;
	}

	public List<Match> getMatches() {
		return this.matches;
	}

	public boolean isFinished() {
		for (Match match : this.matches) {
			if (!match.isFinished()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int compareTo(Stage other) {
		return this.number - other.number;
	}
}
