/*
 * Expandable-list adapter for the navigation drawer. Groups come from the titles list in its
 * order, and each group's children are looked up by title. filter builds a second map of matching
 * children, which every count and view method reads, so the full children map is never changed.
 * Group rows show the title with an icon from Liga1MainActivity.drawerIcons, and child rows show
 * toString.
 */
package com.renvato.liga1.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The drawer's groups, with their icons from Liga1MainActivity.drawerIcons, and their children by name. */
public class DrawerAdapter extends BaseExpandableListAdapter {
	private final Context context;
	private final List<String> titles;
	private final Map<String, List<Object>> children;
	/**
	 * Rebuilt on every filter call; the constructor first fills it with all children.
	 */
	private final Map<String, List<Object>> shownChildren = new HashMap<String, List<Object>>();

	public DrawerAdapter(Context context, List<String> titles, HashMap<String, List<Object>> children) {
		this.context = context;
		this.titles = titles;
		this.children = children;
		// Without this call, shownChildren would be empty and every group would show no children.
		filter("");
	}

	/** Keeps the children whose name holds the query, ignoring case; "" shows all. */
	public void filter(String query) {
		shownChildren.clear();
		for (Map.Entry<String, List<Object>> group : children.entrySet()) {
			List<Object> kept = new ArrayList<Object>();
			for (Object child : group.getValue()) {
				// Substring match on lowercased text; for example, the query FINAL keeps a child
				// named Cup Final.
				if (child.toString().toLowerCase().contains(query.toLowerCase())) {
					kept.add(child);
				}
			}
			shownChildren.put(group.getKey(), kept);
		}
		// Makes the list redraw with the new children.
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return titles.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<Object> list = shownChildren.get(titles.get(groupPosition));
		// A title that has no entry in the children map shows zero children.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return titles.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return shownChildren.get(titles.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions and hasStableIds is false, so an id can point to a different child
		// after filtering.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
		TextView text = inflate(android.R.layout.simple_expandable_list_item_1, view, parent);
		text.setText(titles.get(groupPosition));
		text.setCompoundDrawablesWithIntrinsicBounds(Liga1MainActivity.drawerIcons.get(titles.get(groupPosition)), 0, 0, 0);
		return text;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
		TextView text = inflate(android.R.layout.simple_list_item_1, view, parent);
		text.setText(getChild(groupPosition, childPosition).toString());
		return text;
	}

	private TextView inflate(int layout, View view, ViewGroup parent) {
		// Reuses the recycled row when one is given, and casts the root to TextView as the
		// platform simple_* layouts provide.
		return (TextView) (view != null ? view : LayoutInflater.from(context).inflate(layout, parent, false));
	}
}
