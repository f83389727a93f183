package com.renvato.liga1.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Scorer extends StageRow {
	private final String name;
	private final int goals;

	public Scorer(JSONObject json) throws JSONException {
		super(json);
		this.name = json.getString("name");
		this.goals = json.getInt("goals");
	}

	@Override
	public String toString() {
		return this.name + " (" + this.teamName + ")   " + this.goals;
	}
}
