/*
 * Top-level list document: its required name, and the competitions parsed from its competitions
 * array, which is empty when the array is absent; each competition holds only its id and name.
 */
package com.renvato.liga1.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class CompetitionGroup {
	private final String name;
	private final List<Competition> competitions;

	public CompetitionGroup(JSONObject json) throws JSONException {
		name = json.getString("name");
		competitions = Competition.readList(json.optJSONArray("competitions"), Competition::new);
	}

	public String getName() {
		return name;
	}

	public List<Competition> getCompetitions() {
		return competitions;
	}
}
