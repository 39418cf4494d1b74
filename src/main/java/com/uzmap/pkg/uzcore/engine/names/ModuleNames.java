package com.uzmap.pkg.uzcore.engine.names;

import com.uzmap.pkg.uzcore.script.ApiScriptBuilder;

/**
 * Names under which the engine's objects are exposed to pages.
 */
public final class ModuleNames {

    /** The global name of the module bridge, the same one $api.js reads and ScriptBindings installs. */
    public static String bridgeName() {
        // The same value as PageContext.getBaseUrl.
        return ApiScriptBuilder.getCallbackKey();
    }
}
