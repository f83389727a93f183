/*
 * Matches tab: a RowsFragment whose factory stores the tab position in its arguments.
 */
package com.renvato.liga1.fragments;

public class MatchesFragment extends RowsFragment {
	public static MatchesFragment newInstance(int position) {
		return withPosition(new MatchesFragment(), position);
	}
}
