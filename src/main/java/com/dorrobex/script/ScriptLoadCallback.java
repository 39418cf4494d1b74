/*
 * A script-callable loader that receives a path, a module name and an app id. It reads the source
 * through ScriptSourceLoader and runs it, as a module when a name is given and as a plain script
 * otherwise. It returns a V8 object with a loadError flag and, after a run, an executeResult. The
 * argument array is closed once the call ends, whether it succeeds or fails.
 */
package com.dorrobex.script;

import com.eclipsesource.v8.JavaCallback;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8ScriptCompilationException;
import com.eclipsesource.v8.V8Value;

public class ScriptLoadCallback implements JavaCallback {

    private final BridgeInfo runtime;
    private final ScriptSourceLoader loader;

    public ScriptLoadCallback(BridgeInfo runtime, ScriptSourceLoader loader) {
        this.runtime = runtime;
        this.loader = loader;
    }

    private Object loadScript(String path, String name, String appId, String content) {
        // loadError starts true and stays true when the source is missing or rejected; in that
        // case no executeResult is added.
        V8Object loadResult = createResultObject();
        loadResult.add("loadError", true);
        try {
            String key = path;
            String code = content;
            if (isLoadableScript(path, code)) {
                Object executeResult;
                loadResult.add("loadError", false);
                // A null or empty name runs the code as a plain script, and appId is then not
                // used.
                if (name != null && !name.isEmpty()) {
                    executeResult = runtime.executeModuleScript(name, code, appId, key, 0);
                } else {
                    executeResult = runtime.executeScript(code, key, 0);
                }
                if (executeResult instanceof V8Value) {
                    loadResult.add("executeResult", (V8Value) executeResult);
                    ((V8Value) executeResult).close();
                } else {
                    // A result that is not a V8Value, such as a script ending in 42, is recorded
                    // as undefined.
                    loadResult.addUndefined("executeResult");
                }
            }
            return loadResult;
        } catch (V8ScriptCompilationException e) {
            // Compile errors keep their full toString text; other failures pass on only their
            // message.
            throw new RuntimeException(e.toString());
        } catch (Exception e2) {
            throw new RuntimeException(e2.getMessage());
        }
    }

    private String readSource(String path) {
        String content = null;
        try {
            return this.loader.load(path);
        } catch (Exception e) {
            return content;
        }
    }

    // scripts and JSON always load; other files only when they do not look like markup
    private boolean isLoadableScript(String path, String content) {
        if (path == null || content == null) {
            return false;
        }
        String lowerPath = path.toLowerCase();
        // The extension check ignores case: "DATA.JSON" that starts with "<" still loads,
        // "page.txt" with "<html>" does not, and "a.txt" with "var a" does.
        return lowerPath.endsWith(".js") || lowerPath.endsWith(".json") || !content.startsWith("<");
    }

    @Override
    public Object invoke(V8Object receiver, V8Array parameters) {
        try {
            String path = parameters.getString(0);
            return loadScript(path, parameters.getString(1), parameters.getString(2), readSource(path));
        } finally {
            // The array is closed only if it is not already released, so it is never closed twice.
            if (!parameters.isReleased()) {
                parameters.close();
            }
        }
    }

    V8Object createResultObject() {
        return this.runtime.createObject();
    }
}
