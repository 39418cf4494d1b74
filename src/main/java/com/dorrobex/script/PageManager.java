package com.dorrobex.script;

import java.util.Map;

/**
 * Calls from native modules into the page script, and the page's message and shutdown hooks.
 */
public interface PageManager {
    Object callSync(String moduleId, String functionName, Object args);

    Object callMaybeAsync(String moduleId, String functionName, Map<String, Object> args, boolean async);

    String callWithPriority(String moduleId, String functionName, Object args, int priority);

    String callInModule(String moduleId, String channelId, String action, Object payload, int priority);

    void shutdown();

    void dispatch(String status);
}
