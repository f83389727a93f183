package com.renvato.liga1.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/** A row of a stage's table or scorer list, for the team with the given id. */
public abstract class StageRow {
	private final int stage;
	private final int team;
	protected String teamName;

	StageRow(JSONObject json) throws JSONException {
		stage = json.getInt("stage");
		team = json.getInt("team");
	}

	public int getStage() {
		return stage;
	}

	void linkTeam(Map<Integer, String> teamNames) {
		teamName = teamNames.get(team);
	}
}
