/*
 * Checks for event-name aliases: "click" and "tap" count as click events, and "input" and "change"
 * count as input events. A null name yields false.
 */
package com.dorrobex.a.h.events;

public class EventTypes {
    public static boolean isClickEvent(String eventName) {
        return "click".equals(eventName) || "tap".equals(eventName);
    }

    public static boolean isInputEvent(String eventName) {
        return "input".equals(eventName) || "change".equals(eventName);
    }
}
