package com.renvato.liga1.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** The server's list of competitions under the group's name. */
public class CompetitionGroup {
	private final String name;
	private final List<Competition> competitions;

	public CompetitionGroup(JSONObject json) throws JSONException {
		this.name = json.getString("name");
		this.competitions = Competition.readList(json.optJSONArray("competitions"), Competition::new);
	}

	public String getName() {
		return this.name;
	}

	public List<Competition> getCompetitions() {
		return this.competitions;
	}
}
