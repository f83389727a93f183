package com.renvato.liga1.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import classic2.soccer.league.isr.R;

/** The help shown over the main screen on the first start; a tap closes it. */
public class HelpOverlayActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_overlay);
		findViewById(R.id.message).setOnClickListener(view -> finish());
	}
}
