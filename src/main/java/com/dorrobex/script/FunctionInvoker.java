/*
 * Wraps one V8Function so Java code can call it either at once or on the host's posted queue. Each
 * call converts its Java arguments into a fresh V8Array through the host's bridge and closes that
 * array afterwards, whether the call succeeds or fails. With the release flag set, the function
 * itself is closed after the call, so a released invoker works for one call only.
 */
package com.dorrobex.script;

import com.dorrobex.core.ModuleContext;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.evdavex.log.Logger;

import java.util.Arrays;

public class FunctionInvoker {

    private final ModuleContext host;
    private final V8Function function;

    FunctionInvoker(ModuleContext host, V8Function function) {
        this.host = host;
        this.function = function;
    }

    private void logInvocation(Object[] args, Throwable error) {
        if (host.isDebug()) {
            // Builds the trace text only in debug mode; a failure appends the exception's message.
            String message = "Invoking '" + function + "' with arguments " + Arrays.toString(args);
            if (error != null) {
                message = new StringBuilder(String.valueOf(message)).append(" failed: ").append(error.getMessage()).toString();
            }
            Logger.print(message);
        }
    }

    private void logCall(Object[] args) {
        logInvocation(args, null);
    }

    private V8Array toV8Args(Object[] params) {
        // An empty argument array passes null to the function instead of an empty V8Array; args
        // itself must not be null, since its length is read directly.
        if (params.length > 0) {
            BridgeInfo bridge = host.getBridgeInfo();
            V8Array v8args = bridge.createArray();
            for (Object obj : params) {
                bridge.push(v8args, obj);
            }
            return v8args;
        }
        return null;
    }

    public final Object invoke(Object... args) {
        // Releases the function after the call, so a second invoke returns null.
        return invokeSync(args, true);
    }

    public void invokeAsync(final Object[] args, final boolean release) {
        // Runs later on the host's queue; the result is dropped and exceptions are only logged.
        host.post(new Runnable() {
            @Override
            public void run() {
                logCall(args);
                V8Array v8args = null;
                try {
                    v8args = toV8Args(args);
                    function.call(null, v8args);
                } catch (Exception e) {
                    logInvocation(args, e);
                } finally {
                    if (v8args != null) {
                        v8args.close();
                    }
                    if (release) {
                        function.close();
                    }
                }
            }
        });
    }

    public final Object invokeSync(Object[] args, boolean release) {
        // A function already released is not called: the result is null, and closing is still
        // attempted when release is set, with any error ignored.
        if (function.isReleased()) {
            if (release) {
                try {
                    function.close();
                } catch (Throwable e) {
                }
            }
            return null;
        }
        logCall(args);
        V8Array v8args = null;
        try {
            v8args = toV8Args(args);
            return function.call(null, v8args);
        } catch (Throwable e) {
            logInvocation(args, e);
            return null;
        } finally {
            if (v8args != null) {
                v8args.close();
            }
            if (release) {
                function.close();
            }
        }
    }

    public void invokeAsyncAndRelease(Object... args) {
        invokeAsync(args, true);
    }
}
