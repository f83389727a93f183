/*
 * Prompts the user to move to a replacement app. checkReplacement starts this screen whenever the
 * stored configuration has a replacement URL. The screen reuses SubscribeActivity's message
 * layout, and its button opens that URL with an ACTION_VIEW intent.
 */
package com.renvato.liga1.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import classic2.soccer.league.isr.R;

import com.renvato.liga1.data.DataManager;

/** Asks the user to move to the app that the server's configuration names as the replacement. */
public class ReplacementActivity extends Activity {
	public static void checkReplacement(Activity activity) {
		if (DataManager.getInstance().getConfiguration().getReplacement() != null) {
			activity.startActivity(new Intent(activity, ReplacementActivity.class));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The URL is read again on each tap, so a configuration loaded in the meantime is the one
		// used.
		SubscribeActivity.showMessage(this, R.string.replacement_text, R.string.replacement_open)
				.setOnClickListener(view -> startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse(DataManager.getInstance().getConfiguration().getReplacement()))));
	}
}
