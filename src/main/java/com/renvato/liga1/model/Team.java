package com.renvato.liga1.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Team {
	private final int id;
	private final String name;

	public Team(JSONObject json) throws JSONException {
		this.id = json.getInt("id");
		this.name = json.getString("name");
	}

	public int getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

	@Override
	public String toString() {
		return this.name;
	}
}
