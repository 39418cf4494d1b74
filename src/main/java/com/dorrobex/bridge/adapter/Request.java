package com.dorrobex.bridge.adapter;

import org.json.JSONObject;

/**
 * Arguments handed across the bridge, readable as JSON text or as a JSONObject.
 */
public interface Request {
    /**
     * Two forms of the same arguments.
     */
    String toJsonString();

    JSONObject toJSONObject();
}
