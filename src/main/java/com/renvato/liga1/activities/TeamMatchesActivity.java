/*
 * Lists every match of one team across all stages in DataManager, in stage order and then in each
 * stage's own order, with each row shown by its toString.
 */
package com.renvato.liga1.activities;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.renvato.liga1.data.DataManager;
import com.renvato.liga1.model.Match;
import com.renvato.liga1.model.Stage;
import com.renvato.liga1.model.Team;

import java.util.ArrayList;

public class TeamMatchesActivity extends ListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The id is -1 when the intent has none; the title then keeps its default and the list
		// holds only matches involving -1.
		int teamId = getIntent().getIntExtra("extra_team_id", -1);
		for (Team team : DataManager.getInstance().getTeams()) {
			if (team.getId() == teamId) {
				setTitle(team.getName());
			}
		}
		ArrayList<Match> matches = new ArrayList<Match>();
		for (Stage stage : DataManager.getInstance().getStages()) {
			for (Match match : stage.getMatches()) {
				if (match.involves(teamId)) {
					matches.add(match);
				}
			}
		}
		setListAdapter(new ArrayAdapter<Match>(this, android.R.layout.simple_list_item_1, matches));
	}
}
