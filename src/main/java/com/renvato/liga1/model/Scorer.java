/*
 * Scorer row parsed from JSON with a name and a goal count, shown as the name, the inherited
 * teamName in brackets, then the goals, for example Name (Team)   5.
 */
package com.renvato.liga1.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Scorer extends StageRow {
	private final String name;
	private final int goals;

	public Scorer(JSONObject json) throws JSONException {
		super(json);
		name = json.getString("name");
		goals = json.getInt("goals");
	}

	@Override
	public String toString() {
		return name + " (" + teamName + ")   " + goals;
	}
}
