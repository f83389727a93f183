/*
 * Reads one stage of a competition from JSON and orders stages by their number. isFinished is true
 * only when each match reports finished, so an empty match list counts as finished.
 */
package com.renvato.liga1.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Stage implements Comparable<Stage> {
	private final int number;
	private final String name;
	private final List<Match> matches;

	public Stage(JSONObject json) throws JSONException {
		number = json.getInt("number");
		// Without a name, stage 3 is named "3".
		name = json.optString("name", String.valueOf(number));
		matches = Competition.readList(json.optJSONArray("matches"), Match::new);
	}

	public int getNumber() {
		return number;
	}

	public String getName() {
		return name;
	}

	public List<Match> getMatches() {
		return matches;
	}

	public boolean isFinished() {
		for (Match match : matches) {
			if (!match.isFinished()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int compareTo(Stage other) {
		return number - other.number;
	}
}
