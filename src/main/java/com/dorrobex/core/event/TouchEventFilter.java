package com.dorrobex.core.event;

import com.dorrobex.script.ModuleObject;

/**
 * Decides when a view's gesture listener is needed: from the first bound touch event until no
 * touch event is subscribed any more.
 */
public class TouchEventFilter {
    private final String[] eventNames;

    public TouchEventFilter(String[] eventNames) {
        this.eventNames = eventNames;
    }

    public boolean isTouchEvent(String eventName) {
        for (String name : eventNames) {
            if (name.equals(eventName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True on every binding of a touch event, not only the first, so starting twice must do no
     * harm.
     */
    public boolean shouldStart(String eventName, boolean binding) {
        return binding && isTouchEvent(eventName);
    }

    /** On unbinding, once the view's module info has none of the touch events subscribed. */
    public boolean shouldStop(String eventName, boolean binding, ModuleObject info) {
        if (binding || !isTouchEvent(eventName)) {
            return false;
        }
        // With no module info, nothing can still be subscribed, so the listener stops.
        if (info != null) {
            for (String name : eventNames) {
                if (info.isSubscribed(name)) {
                    return false;
                }
            }
        }
        return true;
    }
}
