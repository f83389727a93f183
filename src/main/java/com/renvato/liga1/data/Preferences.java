package com.renvato.liga1.data;

import android.content.Context;
import android.content.SharedPreferences;

import classic2.soccer.league.isr.R;

import com.renvato.liga1.Liga1Application;

/** What the app keeps between starts, in the application's SharedPreferences. */
public class Preferences {
	private static final Preferences instance = new Preferences();

	public static Preferences getInstance() {
		return instance;
	}

	private SharedPreferences prefs() {
		return Liga1Application.getInstance().getSharedPreferences("liga1", Context.MODE_PRIVATE);
	}

	/** The league server's base URL; the default points at this machine. */
	public String getServerUrl() {
		return prefs().getString("server_url", Liga1Application.getInstance().getString(R.string.server_url));
	}

	public boolean isPremium() {
		return prefs().getBoolean("premium", false);
	}

	public void setPremium(boolean premium) {
		prefs().edit().putBoolean("premium", premium).apply();
	}

	public boolean shouldShowHelp() {
		return prefs().getBoolean("show_help", true);
	}

	public void setShowHelp(boolean showHelp) {
		prefs().edit().putBoolean("show_help", showHelp).apply();
	}

	public boolean isNotificationsEnabled() {
		return prefs().getBoolean("notifications", false);
	}

	public void setNotificationsEnabled(boolean enabled) {
		prefs().edit().putBoolean("notifications", enabled).apply();
	}

	public int getSelectedCompetition() {
		return prefs().getInt("selected_competition", 0);
	}

	public void setSelectedCompetition(int key) {
		prefs().edit().putInt("selected_competition", key).apply();
	}

	/** The server's last configuration document, "{}" before the first. */
	public String getConfiguration() {
		return prefs().getString("configuration", "{}");
	}

	public void setConfiguration(String json) {
		prefs().edit().putString("configuration", json).apply();
	}

	/** When the ads-free offer was last shown, in ms; 0 before the first start. */
	public long getLastOffer() {
		return prefs().getLong("last_offer", 0L);
	}

	public void setLastOffer(long time) {
		prefs().edit().putLong("last_offer", time).apply();
	}
}
