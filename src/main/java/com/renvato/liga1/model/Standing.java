package com.renvato.liga1.model;

import org.json.JSONException;
import org.json.JSONObject;

/** A team's line in a stage's table; tables sort by group, then points, highest first. */
public class Standing extends StageRow implements Comparable<Standing> {
	private final String group;
	private final int played;
	private final int points;
	private int position;

	public Standing(JSONObject json) throws JSONException {
		super(json);
		this.group = json.optString("group");
		this.played = json.getInt("played");
		this.points = json.getInt("points");
	}

	/** Numbers this line after the one above it: from 1 again where a group starts. */
	public void placeAfter(Standing previous) {
		this.position = previous != null && previous.group.equals(this.group) ? previous.position + 1 : 1;
	}

	@Override
	public int compareTo(Standing other) {
		int byGroup = this.group.compareTo(other.group);
		return byGroup != 0 ? byGroup : other.points - this.points;
	}

	@Override
	public String toString() {
		return this.position + ". " + this.teamName + "   " + this.played + "   " + this.points;
	}
}
