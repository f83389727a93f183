package com.renvato.liga1.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import billing.Billing;

import classic2.soccer.league.isr.R;

import com.renvato.liga1.data.Preferences;

import java.util.concurrent.TimeUnit;

/** The ads-free offer; only a completed purchase makes the user premium. */
public class SubscribeActivity extends Activity {
	/**
	 * Opens the offer when days have passed since it was last shown; on the first start the time is
	 * only noted. Never for a premium user.
	 */
	public static void showOfferIfDue(Activity activity, long days) {
		Preferences preferences = Preferences.getInstance();
		long now = System.currentTimeMillis();
		if (preferences.isPremium()) {
			return;
		}
		if (preferences.getLastOffer() == 0L) {
			preferences.setLastOffer(now);
		} else if (now - preferences.getLastOffer() >= TimeUnit.DAYS.toMillis(days)) {
			preferences.setLastOffer(now);
			activity.startActivity(new Intent(activity, SubscribeActivity.class));
		}
	}

	static Button showMessage(Activity activity, int message, int action) {
		activity.setContentView(R.layout.offer);
		((TextView) activity.findViewById(R.id.message)).setText(message);
		Button button = (Button) activity.findViewById(R.id.action);
		button.setText(action);
		return button;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showMessage(this, R.string.offer_text, R.string.welcome_activity_action_purchase_ads_free).setOnClickListener(view -> {
			if (Billing.purchase(this, "ads_free")) {
				Preferences.getInstance().setPremium(true);
				finish();
			} else {
				Toast.makeText(this, R.string.purchase_not_completed, Toast.LENGTH_LONG).show();
			}
		});
	}
}
