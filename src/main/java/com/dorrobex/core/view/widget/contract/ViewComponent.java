package com.dorrobex.core.view.widget.contract;

import com.dorrobex.a.h.events.KeyValuePair;

/**
 * A form field: what a form submits for it, how it is reset, and what kind of field it is.
 */
public interface ViewComponent {
    /** The field's name and value, or null when it has no name. */
    KeyValuePair getKeyValue();

    void clear();

    /**
     * An integer code for the kind of field, chosen by the implementation.
     */
    int getComponentType();
}
