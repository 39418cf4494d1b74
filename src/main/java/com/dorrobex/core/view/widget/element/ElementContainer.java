package com.dorrobex.core.view.widget.element;

import com.dorrobex.core.JsonMap;

/**
 * A view built from element descriptions, given new ones when it is moved to another parent.
 */
public interface ElementContainer {
    /**
     * The new description replaces the stored one; nothing is kept from the old.
     */
    void setElements(JsonMap elements);
}
