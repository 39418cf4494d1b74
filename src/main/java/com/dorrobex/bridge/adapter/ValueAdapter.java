package com.dorrobex.bridge.adapter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;

/**
 * Named values with a JSON text form, compact or indented.
 */
public class ValueAdapter extends LinkedHashMap<String, Object> {

    /**
     * indent true gives two-space indentation.
     */
    public String format(boolean indent) {
        JSONObject json = new JSONObject(this);
        try {
            return indent ? json.toString(2) : json.toString();
        } catch (JSONException e) {
            // If the indented form fails, the compact form is returned instead.
            return json.toString();
        }
    }
}
