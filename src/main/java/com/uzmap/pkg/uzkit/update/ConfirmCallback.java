package com.uzmap.pkg.uzkit.update;

/**
 * The user's answer to an update prompt.
 */
public interface ConfirmCallback {
	void onResult(boolean ok);
}
