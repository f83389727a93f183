/*
 * Scorers tab: a RowsFragment whose factory stores the tab position in its arguments.
 */
package com.renvato.liga1.fragments;

public class ScorersFragment extends RowsFragment {
	public static ScorersFragment newInstance(int position) {
		return withPosition(new ScorersFragment(), position);
	}
}
