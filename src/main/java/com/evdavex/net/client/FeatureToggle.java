/*
 * Lazily created process-wide on/off flag; init sets the starting value only if no instance exists
 * yet, while getInstance creates one enabled by default.
 */
package com.evdavex.net.client;

public class FeatureToggle {
	private static FeatureToggle instance;
	private boolean enabled;

	private FeatureToggle(boolean enabled) {
		this.enabled = enabled;
	}

	public static FeatureToggle getInstance() {
		if (instance == null) {
			instance = new FeatureToggle(true);
		}
		return instance;
	}

	public static final void init(boolean enabled) {
		if (instance == null) {
			instance = new FeatureToggle(enabled);
		}
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return this.enabled;
	}
}
