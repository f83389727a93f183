/*
 * Holds a team's id and name read from a JSON object; both keys are required, and the team prints
 * as its name.
 */
package com.renvato.liga1.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Team {
	private final int id;
	private final String name;

	public Team(JSONObject json) throws JSONException {
		id = json.getInt("id");
		name = json.getString("name");
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
