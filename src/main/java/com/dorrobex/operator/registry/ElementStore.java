package com.dorrobex.operator.registry;

import java.util.HashMap;
import java.util.Map;

/**
 * The operators of a page by type name; a later put under the same type replaces the earlier.
 */
public class ElementStore {
    private final Map<String, Operator> operators = new HashMap<>();

    public void put(String type, Operator operator) {
        operators.put(type, operator);
    }

    public Operator get(String type) {
        // A type that was never put gives null.
        return operators.get(type);
    }
}
