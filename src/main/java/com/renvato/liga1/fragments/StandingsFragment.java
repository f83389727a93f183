/*
 * Standings tab: a RowsFragment whose factory stores the tab position in its arguments.
 */
package com.renvato.liga1.fragments;

public class StandingsFragment extends RowsFragment {
	public static StandingsFragment newInstance(int position) {
		return withPosition(new StandingsFragment(), position);
	}
}
