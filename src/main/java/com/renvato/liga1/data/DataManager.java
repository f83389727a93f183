package com.renvato.liga1.data;

import com.renvato.liga1.model.Competition;
import com.renvato.liga1.model.CompetitionGroup;
import com.renvato.liga1.model.Configuration;
import com.renvato.liga1.model.Match;
import com.renvato.liga1.model.Scorer;
import com.renvato.liga1.model.Stage;
import com.renvato.liga1.model.StageRow;
import com.renvato.liga1.model.Standing;
import com.renvato.liga1.model.Team;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The competition list and the shown competition's data. The set methods take the competition's
 * lists; the prepare steps (run off the UI thread) build what the screens read from them.
 */
public class DataManager {
	private static final DataManager instance = new DataManager();

	private CompetitionGroup competitionGroup;
	private Configuration configuration;
	private List<Team> teams;
	private List<Standing> standings;
	private List<Stage> stages;
	private List<Scorer> scorers;
	private HashMap<Integer, ArrayList<Match>> matchesByStage;
	private HashMap<Integer, ArrayList<Standing>> standingsByStage;
	private HashMap<Integer, ArrayList<Scorer>> scorersByStage;
	private ArrayList<Match> latestMatches;
	private int stageCount;
	private int currentStage;

	public static DataManager getInstance() {
		return instance;
	}

	/** Starts clean, with the configuration saved at the last load (enabled when there is none). */
	public void init() {
		this.competitionGroup = null;
		reset();
		try {
			this.configuration = new Configuration(new JSONObject(Preferences.getInstance().getConfiguration()));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Clears the competition's data; the competition list stays. */
	public void reset() {
		this.teams = null;
		this.standings = null;
		this.stages = null;
		this.scorers = null;
		this.matchesByStage = new HashMap<Integer, ArrayList<Match>>();
		this.standingsByStage = new HashMap<Integer, ArrayList<Standing>>();
		this.scorersByStage = new HashMap<Integer, ArrayList<Scorer>>();
		this.latestMatches = null;
		this.stageCount = 0;
		this.currentStage = 0;
	}

	/** Takes the server's competitions.json: the group, its competitions and the configuration. */
	public void load(JSONObject json) throws JSONException {
		this.competitionGroup = new CompetitionGroup(json);
		this.configuration = new Configuration(json);
		Preferences.getInstance().setConfiguration(json.toString());
	}

	/** The competition chosen last, else the first; null when there is none. */
	public Competition getSelectedCompetition() {
		List<Competition> list = getCompetitions();
		int key = Preferences.getInstance().getSelectedCompetition();
		return list == null || list.isEmpty() ? null : list.get(key < list.size() ? key : 0);
	}

	/** Puts the given instance in the list in place of the competition with that id. */
	public void setCompetition(int id, Competition competition) {
		int key = getCompetitionKey(id);
		if (competition != null && key >= 0) {
			getCompetitions().set(key, competition);
		}
	}

	/** The competition's place in the list, -1 when it isn't there. */
	public int getCompetitionKey(int id) {
		for (int key = 0; getCompetitions() != null && key < getCompetitions().size(); key++) {
			if (getCompetitions().get(key).getId() == id) {
				return key;
			}
		}
		return -1;
	}

	/** Remembers the competition for the next start. */
	public void selectCompetition(int key) {
		Preferences.getInstance().setSelectedCompetition(key);
	}

	public void setTeams(List<Team> teams) {
		this.teams = teams;
	}

	public void setStandings(List<Standing> standings) {
		this.standings = standings;
	}

	/** resetCurrentStage: the current stage is found again by prepareStages. */
	public void setStages(List<Stage> stages, boolean resetCurrentStage) {
		this.stages = stages;
		if (resetCurrentStage) {
			this.currentStage = 0;
		}
	}

	public void setScorers(List<Scorer> scorers) {
		this.scorers = scorers;
	}

	public void prepareMatches() {
		this.matchesByStage = new HashMap<Integer, ArrayList<Match>>();
		for (Stage stage : this.stages) {
			this.matchesByStage.put(stage.getNumber(), new ArrayList<Match>(stage.getMatches()));
		}
	}

	/** The current stage is the first with a match not finished, else the last. */
	public void prepareStages() {
		this.stageCount = this.stages.size();
		this.currentStage = this.stageCount > 0 ? this.stages.get(this.stageCount - 1).getNumber() : 0;
		for (Stage stage : this.stages) {
			if (!stage.isFinished()) {
				this.currentStage = stage.getNumber();
				break;
			}
		}
	}

	public void prepareStandings() {
		this.standingsByStage = byStage(this.standings);
	}

	public void prepareScorers() {
		this.scorersByStage = byStage(this.scorers);
	}

	private static <T extends StageRow> HashMap<Integer, ArrayList<T>> byStage(List<T> rows) {
		HashMap<Integer, ArrayList<T>> map = new HashMap<Integer, ArrayList<T>>();
		for (T row : rows) {
			map.computeIfAbsent(row.getStage(), stage -> new ArrayList<T>()).add(row);
		}
		return map;
	}

	/** Teams by name. */
	public void prepareTeams() {
		Collections.sort(this.teams, (a, b) -> a.getName().compareTo(b.getName()));
	}

	/** Each stage's matches by date. */
	public void prepareRounds() {
		for (ArrayList<Match> matches : this.matchesByStage.values()) {
			Collections.sort(matches);
		}
	}

	/** Each stage's table by group, then points, highest first, numbered within the group. */
	public void prepareGroups() {
		for (ArrayList<Standing> table : this.standingsByStage.values()) {
			Collections.sort(table);
			for (int i = 0; i < table.size(); i++) {
				table.get(i).placeAfter(i > 0 ? table.get(i - 1) : null);
			}
		}
	}

	public void prepareLiveData() {
		this.latestMatches = this.matchesByStage.get(this.currentStage);
	}

	public boolean hasLiveMatches(List<Match> matches) {
		for (int i = 0; matches != null && i < matches.size(); i++) {
			if (matches.get(i).isLive()) {
				return true;
			}
		}
		return false;
	}

	public CompetitionGroup getCompetitionGroup() {
		return this.competitionGroup;
	}

	public List<Competition> getCompetitions() {
		return this.competitionGroup == null ? null : this.competitionGroup.getCompetitions();
	}

	public Configuration getConfiguration() {
		return this.configuration;
	}

	public List<Team> getTeams() {
		return this.teams;
	}

	public List<Stage> getStages() {
		return this.stages;
	}

	public int getStageCount() {
		return this.stageCount;
	}

	public int getCurrentStage() {
		return this.currentStage;
	}

	public HashMap<Integer, ArrayList<Match>> getMatchesByStage() {
		return this.matchesByStage;
	}

	public HashMap<Integer, ArrayList<Standing>> getStandingsByStage() {
		return this.standingsByStage;
	}

	public HashMap<Integer, ArrayList<Scorer>> getScorersByStage() {
		return this.scorersByStage;
	}

	public ArrayList<Match> getLatestMatches() {
		return this.latestMatches;
	}
}
