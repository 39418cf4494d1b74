package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Intent;

/**
 * Receives the result of an Activity started for a result.
 */
public interface ActivityResult {
	/**
	 * data may be null when the started Activity set no result Intent.
	 */
	void onActivityResult(int requestCode, int resultCode, Intent data);
}
