package com.uzmap.pkg.uzcore.external;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object filled key by key for module results.
 */
public class JsonResult {

	private final JSONObject json = new JSONObject();

	/**
	 * A value JSONObject rejects (NaN or infinite numbers) is left out instead of throwing.
	 */
	public void put(String name, Object value) {
		try {
			// A null name also throws JSONException and is also ignored. A null value removes the
			// key.
			json.put(name, value);
		} catch (JSONException e) {
		}
	}

	/**
	 * Returns the live object, so later puts show in it.
	 */
	public JSONObject toJson() {
		return json;
	}
}
