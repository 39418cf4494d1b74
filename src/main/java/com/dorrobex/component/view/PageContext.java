package com.dorrobex.component.view;

import com.dorrobex.a.h.events.DataMap;

/**
 * A view's dataset: its "data-" attributes without the prefix, sent with its events as "dataset".
 */
public class PageContext extends DataMap {
    private static final long serialVersionUID = 1L;
}
