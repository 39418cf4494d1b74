/*
 * Turns a CompoundButton's checked changes into script events. bindCheckedChange either installs a
 * CheckedListener on the given StateStyleListener or clears it by passing null. The listener keeps
 * the event name, the subscriber object and the view's PageContext from bind time. On each change
 * it sends an EventDetail with both "checked" and "value" set to the new state.
 */
package com.dorrobex.a.h.events;

import android.widget.CompoundButton;

import com.dorrobex.component.view.PageContext;
import com.dorrobex.component.view.ViewBuilder;
import com.dorrobex.script.ModuleObject;

public class CheckedChangeBinder {

    /**
     * The listener is handed to the view's state-style listener, the one the CompoundButton
     * holds, which calls it before applying :checked; isAddEvent false removes it.
     */
    public static void bindCheckedChange(final CompoundButton v, StateStyleListener states, String eventName, boolean isAddEvent, ModuleObject events) {
        if (isAddEvent) {
            // The PageContext is looked up once here, and the same object is attached to every
            // later event from this listener.
            final PageContext source = ViewBuilder.getPageContext(v);
            states.setCheckedListener(new CheckedListener(eventName, events, source));
        } else {
            states.setCheckedListener(null);
        }

    }

    private static class CheckedListener implements CompoundButton.OnCheckedChangeListener {
        private final ModuleObject events;
        private final PageContext source;
        private final String eventName;

        private CheckedListener(String eventName, ModuleObject events, PageContext source) {
            this.eventName = eventName;
            this.events = events;
            this.source = source;
        }

        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // A null subscriber object makes the change a no-op. A null source only leaves out the
            // dataset key.
            if (events != null) {
                EventDetail eventData = new EventDetail();
                eventData.putDetail("checked", isChecked);
                eventData.putDetail("value", isChecked);
                if (source != null) {
                    eventData.setDataset(source);
                }
                events.callIfSubscribed(eventName, eventData);
            }
        }
    }
}
