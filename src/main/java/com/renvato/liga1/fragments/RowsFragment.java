/*
 * List fragment whose state of rows, error and loading is set through setData, showError and
 * setLoading. Each change calls refresh, which rebuilds the adapter from the current state once
 * the view exists. onViewCreated calls refresh so that any state set earlier is shown.
 */
package com.renvato.liga1.fragments;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import classic2.soccer.league.isr.R;

import com.renvato.liga1.connectivity.BEResponseCode;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab's rows, each shown as its toString. The state set before the view exists is shown once it
 * is made.
 */
public abstract class RowsFragment extends ListFragment {
	private List<?> data;
	private BEResponseCode error;
	private boolean loading;

	/**
	 * Puts the position into the arguments bundle, which the framework keeps when it recreates the
	 * fragment.
	 */
	static <T extends RowsFragment> T withPosition(T fragment, int position) {
		Bundle arguments = new Bundle();
		arguments.putInt("position", position);
		fragment.setArguments(arguments);
		return fragment;
	}

	public List<?> getData() {
		return data;
	}

	public void setData(Object data) {
		// Throws ClassCastException when data is not a List; null clears the rows.
		this.data = (List<?>) data;
		error = null;
		loading = false;
		refresh();
	}

	public void showError(BEResponseCode error) {
		data = null;
		this.error = error;
		loading = false;
		refresh();
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
		refresh();
	}

	public void showLoading() {
		setLoading(true);
	}

	public void refresh() {
		if (getView() == null) {
			return;
		}
		List<Object> rows = new ArrayList<Object>();
		if (data != null) {
			rows.addAll(data);
		}
		// The empty text tells a failed load apart from an empty result.
		setEmptyText(getString(error != null ? R.string.service_not_available : R.string.no_information_available));
		setListAdapter(new ArrayAdapter<Object>(getActivity(), android.R.layout.simple_list_item_1, rows));
		// While loading, the list is hidden behind the fragment's progress indicator.
		setListShown(!loading);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		refresh();
	}
}
