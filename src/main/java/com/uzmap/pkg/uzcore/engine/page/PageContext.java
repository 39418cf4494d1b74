package com.uzmap.pkg.uzcore.engine.page;

import com.uzmap.pkg.uzcore.script.ApiScriptBuilder;

/**
 * What a page's script engine reads of the app: the page API script ($api.js) and the global
 * name under which that script finds the native bindings.
 */
public class PageContext {

    /**
     * Built when the class loads; one instance per process.
     */
    private static final PageContext instance = new PageContext();

    public static PageContext getInstance() {
        return instance;
    }

    /**
     * The text of $api.js, the API script for script engines.
     */
    public String getCurrentUrl() {
        return ApiScriptBuilder.getInstance().getGlobalScript();
    }

    /**
     * The global name of the native bindings, the same for the whole process.
     */
    public static String getBaseUrl() {
        // Static, unlike getCurrentUrl; the same value ModuleNames.bridgeName returns.
        return ApiScriptBuilder.getCallbackKey();
    }
}
