/*
 * Screen made of a single checkbox that shows the stored notifications setting and writes each
 * change straight back to Preferences, so there is nothing to save when the user leaves.
 */
package com.renvato.liga1.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;

import classic2.soccer.league.isr.R;

import com.renvato.liga1.data.Preferences;

public class ActivateNotificationsDialogActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CheckBox checkBox = new CheckBox(this);
		checkBox.setText(R.string.match_notifications);
		checkBox.setChecked(Preferences.getInstance().isNotificationsEnabled());
		checkBox.setOnCheckedChangeListener((view, checked) -> Preferences.getInstance().setNotificationsEnabled(checked));
		setContentView(checkBox);
	}
}
