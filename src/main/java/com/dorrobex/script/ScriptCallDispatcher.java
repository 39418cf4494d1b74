/*
 * Implements PageManager by forwarding each call to one ScriptBridge. The script thread is taken
 * from the bridge's engine once, when the dispatcher is built. Most calls run on the caller's
 * thread. The asynchronous form of callMaybeAsync always submits its work to the script thread,
 * and dispatch does so unless it is already running there.
 */
package com.dorrobex.script;

import java.util.Map;

class ScriptCallDispatcher implements PageManager {

    private final ScriptBridge script;
    private ScriptThread thread;

    ScriptCallDispatcher(final ScriptBridge script) {
        this.script = script;
        // The thread is captured here, so later changes to the engine's script thread are not
        // seen.
        this.thread = script.getEngine().getScriptThread();
    }

    @Override
    public Object callSync(final String moduleId, final String functionName, final Object args) {
        return script.callFunction(moduleId, functionName, args);
    }

    @Override
    public Object callMaybeAsync(final String moduleId, final String functionName, final Map<String, Object> args, final boolean async) {
        if (!async) {
            return script.callEvent(moduleId, functionName, args);
        }
        // Returns whatever submit returns, not the event's result, which is dropped.
        return thread.submit(new Runnable() {
            @Override
            public void run() {
                script.callEvent(moduleId, functionName, args);
            }
        });
    }

    @Override
    public String callWithPriority(final String moduleId, final String functionName, final Object args, final int priority) {
        return script.callWithId(moduleId, functionName, args, priority);
    }

    @Override
    public String callInModule(final String moduleId, final String channelId, final String action, final Object payload, final int priority) {
        return script.callChannel(moduleId, channelId, action, payload, priority);
    }

    @Override
    public void shutdown() {
        // Shutdown releases the bridge; later calls through this dispatcher go to a released
        // bridge.
        script.release();
    }

    @Override
    public void dispatch(final String status) {
        // run directly when already on the script thread, otherwise hand over to it
        if (thread.isCurrentThread()) {
            script.dispatch(status);
        } else {
            thread.submit(new Runnable() {
                @Override
                public void run() {
                    script.dispatch(status);
                }
            });
        }
    }
}
