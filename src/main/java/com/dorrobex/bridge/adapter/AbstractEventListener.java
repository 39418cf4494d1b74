/*
 * Turns each console log callback into a ListenerEvent, replacing the LogLevel with its numeric
 * priority, and passes that event to the subclass's onEvent.
 */
package com.dorrobex.bridge.adapter;

import com.dorrobex.script.ConsoleLogger.LogLevel;
import com.dorrobex.script.ConsoleLogger.LogListener;

public abstract class AbstractEventListener implements LogListener {

    public abstract void onEvent(ListenerEvent event);

    @Override
    public void onLog(LogLevel level, String moduleName, String message, int lineNumber) {
        int lvl = level.priority;
        onEvent(new ListenerEvent(moduleName, message, lineNumber, lvl));
    }
}
