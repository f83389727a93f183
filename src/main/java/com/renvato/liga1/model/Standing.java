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
		group = json.optString("group");
		played = json.getInt("played");
		points = json.getInt("points");
	}

	/** Numbers this line after the one above it: from 1 again where a group starts. */
	public void placeAfter(Standing previous) {
		position = previous != null && previous.group.equals(group) ? previous.position + 1 : 1;
	}

	@Override
	public int compareTo(Standing other) {
		int byGroup = group.compareTo(other.group);
		return byGroup != 0 ? byGroup : other.points - points;
	}

	@Override
	public String toString() {
		return position + ". " + teamName + "   " + played + "   " + points;
	}
}
