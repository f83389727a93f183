/*
 * Model of one competition parsed from JSON. The constructor takes only the id and name from the
 * list document. read replaces the teams, stages, standings and scorers from the competition's own
 * document, reading a missing array as empty. prepare then links team names into matches, standing
 * rows and scorer rows using the team list. readList is the shared array parser, and
 * CompetitionGroup uses it too.
 */
package com.renvato.liga1.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A competition: the list entry (id, name) until its own document is read, then its teams,
 * stages, standings and scorers.
 */
public class Competition {
	private final int id;
	private final String name;
	private List<Team> teams;
	private List<Stage> stages = new ArrayList<Stage>();
	private List<Standing> standings = new ArrayList<Standing>();
	private List<Scorer> scorers = new ArrayList<Scorer>();

	/**
	 * Parser for one array element; constructor references such as Team::new fit it.
	 */
	interface Reader<T> {
		T read(JSONObject json) throws JSONException;
	}

	static <T> ArrayList<T> readList(JSONArray array, Reader<T> reader) throws JSONException {
		ArrayList<T> list = new ArrayList<T>();
		// A null array gives an empty list, and an element that is not an object throws
		// JSONException.
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(reader.read(array.getJSONObject(i)));
		}
		return list;
	}

	public Competition(JSONObject json) throws JSONException {
		id = json.getInt("id");
		name = json.getString("name");
	}

	public void read(JSONObject json) throws JSONException {
		teams = readList(json.optJSONArray("teams"), Team::new);
		stages = readList(json.optJSONArray("stages"), Stage::new);
		standings = readList(json.optJSONArray("standings"), Standing::new);
		scorers = readList(json.optJSONArray("scorers"), Scorer::new);
	}

	/**
	 * Needs read first, because teams is null until then. A match whose team id is not in the team
	 * list gets a null name.
	 */
	public void prepare() {
		HashMap<Integer, String> teamNames = new HashMap<Integer, String>();
		for (Team team : teams) {
			teamNames.put(team.getId(), team.getName());
		}
		for (Stage stage : stages) {
			for (Match match : stage.getMatches()) {
				match.linkTeams(teamNames);
			}
		}
		for (StageRow row : standings) {
			row.linkTeam(teamNames);
		}
		for (StageRow row : scorers) {
			row.linkTeam(teamNames);
		}
	}

	/** Read from the server with no stages: there is nothing more to prepare or fetch. */
	public boolean isLoaded() {
		return teams != null && stages.isEmpty();
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<Team> getTeams() {
		return teams;
	}

	public List<Stage> getStages() {
		return stages;
	}

	public List<Standing> getStandings() {
		return standings;
	}

	public List<Scorer> getScorers() {
		return scorers;
	}

	@Override
	public String toString() {
		return name;
	}
}
