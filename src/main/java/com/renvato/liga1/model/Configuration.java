package com.renvato.liga1.model;

import org.json.JSONObject;

/** The server's configuration: whether the service is enabled, and the store URL of a replacement app. */
public class Configuration {
	private final boolean enabled;
	private final String replacement;

	public Configuration(JSONObject json) {
		enabled = json.optBoolean("enabled", true);
		replacement = json.optString("replacement", null);
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getReplacement() {
		return replacement;
	}
}
