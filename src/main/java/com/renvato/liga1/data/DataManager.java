/*
 * Process-wide singleton that holds the competition list, the server configuration, and the shown
 * competition's teams, stages, standings and scorers, together with per-stage maps built from
 * them. The prepare steps read what earlier steps built: prepareMatches comes before prepareRounds
 * and prepareLiveData, prepareStages before prepareLiveData, and prepareStandings before
 * prepareGroups. reset clears the competition data but keeps the list and the configuration, while
 * init also drops the list. load replaces the list and the configuration and stores the
 * configuration JSON.
 */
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

	/**
	 * Null until load succeeds; until then getCompetitions returns null.
	 */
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
		competitionGroup = null;
		reset();
		try {
			configuration = new Configuration(new JSONObject(Preferences.getInstance().getConfiguration()));
		} catch (JSONException e) {
			// If the stored JSON cannot be parsed, startup stops here instead of running with no
			// configuration.
			throw new IllegalStateException(e);
		}
	}

	public void reset() {
		teams = null;
		standings = null;
		stages = null;
		scorers = null;
		// Empty maps rather than null, so the getters stay usable before the prepare steps run.
		matchesByStage = new HashMap<Integer, ArrayList<Match>>();
		standingsByStage = new HashMap<Integer, ArrayList<Standing>>();
		scorersByStage = new HashMap<Integer, ArrayList<Scorer>>();
		latestMatches = null;
		stageCount = 0;
		currentStage = 0;
	}

	public void load(JSONObject json) throws JSONException {
		competitionGroup = new CompetitionGroup(json);
		// The same document feeds both the list and the configuration. It is stored whole, so that
		// init can rebuild the configuration on the next start.
		configuration = new Configuration(json);
		Preferences.getInstance().setConfiguration(json.toString());
	}

	/** The competition chosen last, else the first; null when there is none. */
	public Competition getSelectedCompetition() {
		List<Competition> list = getCompetitions();
		int key = Preferences.getInstance().getSelectedCompetition();
		// A stored index out of range falls back to 0; for example, index 5 with 3 competitions
		// picks the first.
		return list == null || list.isEmpty() ? null : list.get(key >= 0 && key < list.size() ? key : 0);
	}

	/** Puts the given instance in the list in place of the competition with that id. */
	public void setCompetition(int id, Competition competition) {
		int key = getCompetitionKey(id);
		// Unknown ids and null competitions are ignored.
		if (competition != null && key >= 0) {
			getCompetitions().set(key, competition);
		}
	}

	public int getCompetitionKey(int id) {
		// Linear search by id; when ids repeat, the first match wins.
		for (int key = 0; getCompetitions() != null && key < getCompetitions().size(); key++) {
			if (getCompetitions().get(key).getId() == id) {
				return key;
			}
		}
		return -1;
	}

	public void selectCompetition(int key) {
		// Only the index is stored, so the selection follows the list's order.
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
			currentStage = 0;
		}
	}

	public void setScorers(List<Scorer> scorers) {
		this.scorers = scorers;
	}

	public void prepareMatches() {
		matchesByStage = new HashMap<Integer, ArrayList<Match>>();
		for (Stage stage : stages) {
			// Each list is a copy, so prepareRounds can sort it without touching the Stage's own
			// list. When two stages share a number, only the last stage's matches are kept.
			matchesByStage.put(stage.getNumber(), new ArrayList<Match>(stage.getMatches()));
		}
	}

	/** The current stage is the first with a match not finished, else the last. */
	public void prepareStages() {
		stageCount = stages.size();
		// For example, with stages 1 to 3 where stage 1 is finished and stage 2 is not, the result
		// is 2. If all are finished it is 3, and with no stages it is 0.
		currentStage = stageCount > 0 ? stages.get(stageCount - 1).getNumber() : 0;
		for (Stage stage : stages) {
			if (!stage.isFinished()) {
				currentStage = stage.getNumber();
				break;
			}
		}
	}

	public void prepareStandings() {
		standingsByStage = byStage(standings);
	}

	public void prepareScorers() {
		scorersByStage = byStage(scorers);
	}

	private static <T extends StageRow> HashMap<Integer, ArrayList<T>> byStage(List<T> rows) {
		HashMap<Integer, ArrayList<T>> map = new HashMap<Integer, ArrayList<T>>();
		for (T row : rows) {
			// Groups rows by stage number while keeping input order; for example, rows a, b, c
			// with stages 1, 2, 1 give {1: [a, c], 2: [b]}.
			map.computeIfAbsent(row.getStage(), stage -> new ArrayList<T>()).add(row);
		}
		return map;
	}

	public void prepareTeams() {
		// Sorts the stored list in place, so whoever passed it in sees the new order.
		Collections.sort(teams, (a, b) -> a.getName().compareTo(b.getName()));
	}

	public void prepareRounds() {
		for (ArrayList<Match> matches : matchesByStage.values()) {
			// Uses Match.compareTo, which orders each stage's matches by their date text.
			Collections.sort(matches);
		}
	}

	/** Each stage's table by group, then points, highest first, numbered within the group. */
	public void prepareGroups() {
		for (ArrayList<Standing> table : standingsByStage.values()) {
			Collections.sort(table);
			for (int i = 0; i < table.size(); i++) {
				// Each row gets the row before it, or null for the first, only after sorting, so
				// placeAfter sees the final order.
				table.get(i).placeAfter(i > 0 ? table.get(i - 1) : null);
			}
		}
	}

	public void prepareLiveData() {
		// Null when no list exists for the current stage number, for example before prepareMatches
		// or when there are no stages.
		latestMatches = matchesByStage.get(currentStage);
	}

	public boolean hasLiveMatches(List<Match> matches) {
		// A null list counts as having no live match.
		for (int i = 0; matches != null && i < matches.size(); i++) {
			if (matches.get(i).isLive()) {
				return true;
			}
		}
		return false;
	}

	public CompetitionGroup getCompetitionGroup() {
		return competitionGroup;
	}

	public List<Competition> getCompetitions() {
		return competitionGroup == null ? null : competitionGroup.getCompetitions();
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	public List<Team> getTeams() {
		return teams;
	}

	public List<Stage> getStages() {
		return stages;
	}

	public int getStageCount() {
		return stageCount;
	}

	public int getCurrentStage() {
		return currentStage;
	}

	public HashMap<Integer, ArrayList<Match>> getMatchesByStage() {
		return matchesByStage;
	}

	public HashMap<Integer, ArrayList<Standing>> getStandingsByStage() {
		return standingsByStage;
	}

	public HashMap<Integer, ArrayList<Scorer>> getScorersByStage() {
		return scorersByStage;
	}

	public ArrayList<Match> getLatestMatches() {
		return latestMatches;
	}
}
