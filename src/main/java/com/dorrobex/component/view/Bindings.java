package com.dorrobex.component.view;

import java.util.LinkedHashMap;

/**
 * The "$bind" attributes of a view created from a template: attribute name -> data key, applied
 * when data is bound to the cell. The type names the view's operator.
 */
public class Bindings extends LinkedHashMap<String, String> {
    private static final long serialVersionUID = 1L;
    private final String type;

    public Bindings(String type) {
        this.type = type;
    }

    /**
     * Binding the same attribute again replaces the key but keeps the first position in iteration
     * order.
     */
    public void addBinding(String attrName, String key) {
        put(attrName, key);
    }

    public String getType() {
        return type;
    }
}
