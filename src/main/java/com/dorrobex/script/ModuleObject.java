/*
 * Represents one script module by its id and forwards calls to the PageManager with that id
 * attached. A list of subscribed event names decides which calls go through. callIfSubscribed and
 * fireEvent do nothing for names that are not subscribed. callFunction, callReturningString and
 * sendCall ignore subscriptions. JsonMap arguments are converted to plain values before they are
 * handed on.
 */
package com.dorrobex.script;

import com.dorrobex.core.JsonMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModuleObject {

    private final String moduleId;
    private final PageManager engine;
    /**
     * A list, not a set: subscribing twice stores the name twice, and since unsubscribe removes
     * one copy, the event stays subscribed until it has been removed as often as it was added.
     */
    private final List<String> subscribedEvents;

    public ModuleObject(String moduleId, PageManager engine) {
        this.moduleId = moduleId;
        this.engine = engine;
        this.subscribedEvents = new ArrayList<>();
    }

    public Object callFunction(String func, Object args) {
        return engine.callSync(moduleId, func, args);
    }

    /**
     * Wraps a single value in a map, so callWithParam("onTap", "x", 5) sends {x=5}.
     */
    public Object callWithParam(String func, String param, Object value) {
        Map<String, Object> args = new HashMap<>();
        args.put(param, value);
        return callIfSubscribed(func, args);
    }

    public Object callIfSubscribed(String func, Map<String, Object> args) {
        // An unsubscribed name returns null, which cannot be told apart from a call that returned
        // null.
        if (!subscribedEvents.contains(func)) {
            return null;
        }
        Map map = args;
        if (map == null) {
            // Null arguments become an empty, immutable map, so the engine never receives null.
            map = Collections.emptyMap();
        }
        // async is false, so the caller gets the engine's result directly.
        return engine.callMaybeAsync(moduleId, func, map, false);
    }

    public String getModuleId() {
        return moduleId;
    }

    public String callReturningString(String action, Object argument, int tracId) {
        Object arg = argument;
        // Only JsonMap arguments are converted; any other object is passed on unchanged.
        if (argument instanceof JsonMap) {
            arg = JsonMap.toPlain((JsonMap) argument);
        }
        return engine.callWithPriority(moduleId, action, arg, tracId);
    }

    public void subscribe(String event) {
        subscribedEvents.add(event);
    }

    public void sendCall(String channelId, String action, Object payload, int tracId) {
        Object arg = payload;
        if (payload instanceof JsonMap) {
            arg = JsonMap.toPlain((JsonMap) payload);
        }
        engine.callInModule(moduleId, channelId, action, arg, tracId);
    }

    public void unsubscribe(String event) {
        subscribedEvents.remove(event);
    }

    public void fireEvent(String eventName, Map<String, Object> params) {
        if (!subscribedEvents.contains(eventName)) {
            return;
        }
        Map map = params;
        if (params == null) {
            map = Collections.emptyMap();
        }
        // async is true, and any return value is dropped.
        engine.callMaybeAsync(moduleId, eventName, map, true);
    }

    public boolean isSubscribed(String event) {
        return subscribedEvents.contains(event);
    }

    public Object callWithoutArgs(String func) {
        return callIfSubscribed(func, null);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ModuleObject)) {
            return false;
        }
        // Identity is the module id alone; subscriptions play no part, which keeps equals in line
        // with hashCode.
        return moduleId.equals(((ModuleObject) other).moduleId);
    }

    @Override
    public int hashCode() {
        return moduleId.hashCode();
    }

    @Override
    public String toString() {
        return "object[" + moduleId + "]@" + subscribedEvents;
    }
}
