/*
 * A plain String-to-Object HashMap type, extended by EventDetail for event payloads.
 */
package com.dorrobex.a.h.events;

import java.util.HashMap;

public class DataMap extends HashMap<String, Object> {
    private static final long serialVersionUID = -1473135592246146427L;
}
