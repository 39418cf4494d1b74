/*
 * Builds one V8 object holding five Java callbacks named "A", "G", "E", "ES" and "require", and
 * publishes it as a global under RuntimeInfo.runtimeVersion. The constructor runs install, so the
 * global exists as soon as the object is built. Each callback forwards its arguments to the
 * ModuleApi host passed through setHost and returns what the host returns. Until a host is set,
 * every callback returns null. close releases the V8 object.
 */
package com.dorrobex.script;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.module.ModuleApi;
import com.eclipsesource.v8.JavaCallback;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.TypeAdapter;
import com.eclipsesource.v8.utils.V8ObjectUtils;

import java.util.HashMap;

public class ScriptBindings {

    /**
     * Read on every callback, so setting a new host takes effect for the next call from scripts.
     */
    private ModuleApi host;
    private V8Object scriptObject;
    private final BridgeInfo runtime;
    private final TypeAdapter typeAdapter;

    ScriptBindings(BridgeInfo runtime, TypeAdapter typeAdapter) {
        this.runtime = runtime;
        this.typeAdapter = typeAdapter;
        this.install();
    }

    private void registerFetchByIndex(V8Object target) {
        JavaCallback fetchByIndexCallback = new JavaCallback() {
            @Override
            public Object invoke(V8Object receiver, V8Array index) {
                if (host != null) {
                    // The first argument is the index: A(3) returns host.getAt(3).
                    int i = index.getInteger(0);
                    return host.getAt(i);
                }
                return null;
            }
        };
        target.registerJavaMethod(fetchByIndexCallback, "A");
    }

    private void registerIndexedCall(V8Object target) {
        JavaCallback indexedCallCallback = new JavaCallback() {
            @Override
            public Object invoke(V8Object receiver, V8Array args) {
                if (host != null) {
                    int callbackId = args.getInteger(0);
                    // The second argument is converted to Java through the type adapter; when it
                    // is missing or null, an empty map is used instead, so the host always
                    // receives coerced data.
                    Object data = V8ObjectUtils.getValue(args, 1, typeAdapter);
                    if (data == null) {
                        data = new HashMap<>();
                    }
                    // The same getAt name as "A", but this overload also takes the coerced data.
                    return host.getAt(callbackId, JsonMap.coerce(data));
                }
                return null;
            }
        };
        target.registerJavaMethod(indexedCallCallback, "G");
    }

    private void registerNamedCall(V8Object target) {
        JavaCallback namedCallCallback = new JavaCallback() {
            @Override
            public Object invoke(V8Object receiver, V8Array args) {
                if (host != null) {
                    // Arguments come in the order module name, action, data; data at index 2 gets
                    // the same null-to-empty-map handling as in "G".
                    String moduleName = args.getString(0);
                    String action = args.getString(1);
                    Object data = V8ObjectUtils.getValue(args, 2, typeAdapter);
                    if (data == null) {
                        data = new HashMap<>();
                    }
                    return host.invoke(moduleName, action, JsonMap.coerce(data));
                }
                return null;
            }
        };
        target.registerJavaMethod(namedCallCallback, "E");
    }

    private void registerStringCall(V8Object target) {
        JavaCallback stringCallCallback = new JavaCallback() {
            @Override
            public Object invoke(V8Object receiver, V8Array params) {
                if (host != null) {
                    String moduleName = params.getString(0);
                    String action = params.getString(1);
                    // This form sends no data, so the host's two-argument invoke is used.
                    return host.invoke(moduleName, action);
                }
                return null;
            }
        };
        target.registerJavaMethod(stringCallCallback, "ES");
    }

    private void registerRequire(V8Object target) {
        JavaCallback requireCallback = new JavaCallback() {
            @Override
            public Object invoke(V8Object receiver, V8Array params) {
                if (host == null) {
                    return null;
                }
                String moduleName = params.getString(0);
                // A found module is returned as it is; otherwise the missing name is recorded and
                // the script receives null.
                Object module = host.get(moduleName);
                if (module != null) {
                    return module;
                }
                reportMissingModule(moduleName);
                return null;
            }
        };
        target.registerJavaMethod(requireCallback, "require");
    }

    private void reportMissingModule(String moduleName) {
        // A local copy means the null check and the store call use the same host even if setHost
        // runs in between.
        ModuleApi currentHost = host;
        if (currentHost != null) {
            // For "net", this stores "net module not found" under the key "net".
            currentHost.store(moduleName, new StringBuilder(String.valueOf(moduleName)).append(" module not found").toString());
        }
    }

    private void install() {
        V8Object target = runtime.createObject();
        registerFetchByIndex(target);
        registerIndexedCall(target);
        registerNamedCall(target);
        registerStringCall(target);
        registerRequire(target);
        // expose the native bindings to scripts under the runtime's global name
        runtime.addGlobal(RuntimeInfo.runtimeVersion, target);
        scriptObject = target;
    }

    void close() {
        try {
            // The field is cleared so a second close does nothing; errors are printed, not thrown.
            if (scriptObject != null) {
                scriptObject.close();
                scriptObject = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void setHost(ModuleApi host) {
        this.host = host;
    }
}
