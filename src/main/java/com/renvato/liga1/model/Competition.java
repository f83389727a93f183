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

	interface Reader<T> {
		T read(JSONObject json) throws JSONException;
	}

	static <T> ArrayList<T> readList(JSONArray array, Reader<T> reader) throws JSONException {
		ArrayList<T> list = new ArrayList<T>();
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(reader.read(array.getJSONObject(i)));
		}
		return list;
	}

	public Competition(JSONObject json) throws JSONException {
		this.id = json.getInt("id");
		this.name = json.getString("name");
	}

	/** Takes the competition's own document from the server. */
	public void read(JSONObject json) throws JSONException {
		this.teams = readList(json.optJSONArray("teams"), Team::new);
		this.stages = readList(json.optJSONArray("stages"), Stage::new);
		this.standings = readList(json.optJSONArray("standings"), Standing::new);
		this.scorers = readList(json.optJSONArray("scorers"), Scorer::new);
	}

	/** Links the team names to the matches, standings and scorers. */
	public void prepare() {
		HashMap<Integer, String> teamNames = new HashMap<Integer, String>();
		for (Team team : this.teams) {
			teamNames.put(team.getId(), team.getName());
		}
		for (Stage stage : this.stages) {
			for (Match match : stage.getMatches()) {
				match.linkTeams(teamNames);
			}
		}
		for (StageRow row : this.standings) {
			row.linkTeam(teamNames);
		}
		for (StageRow row : this.scorers) {
			row.linkTeam(teamNames);
		}
	}

	/** Read from the server with no stages: there is nothing more to prepare or fetch. */
	public boolean isLoaded() {
		return this.teams != null && this.stages.isEmpty();
	}

	public int getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

	public List<Team> getTeams() {
		return this.teams;
	}

	public List<Stage> getStages() {
		return this.stages;
	}

	public List<Standing> getStandings() {
		return this.standings;
	}

	public List<Scorer> getScorers() {
		return this.scorers;
	}

	@Override
	public String toString() {
		return this.name;
	}
}
