/*
 * Static shortcuts that hand off to other apps: sendFeedback opens a mail composer to the
 * feedback_email address with the app name as subject, and rateApp opens the market page for this
 * package.
 */
package com.renvato.liga1;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import classic2.soccer.league.isr.R;

public class ActionHelper {
	public static void sendFeedback(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.feedback_email)));
		intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
		activity.startActivity(intent);
	}

	public static void rateApp(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
	}
}
