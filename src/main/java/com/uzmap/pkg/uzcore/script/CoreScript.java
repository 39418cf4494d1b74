package com.uzmap.pkg.uzcore.script;

import com.uzmap.pkg.uzcore.uzmodule.bridge.AttributeNames;

/**
 * The page's api object, as script text run inside ApiScriptBuilder's wrapper, where g is the
 * native bindings and $e, $b, $md and _api$cb_ are defined. api.require(name) asks g.require for
 * the module, whose answer is the list of its method names in $b form (J and a JSON array), or
 * null or "error:..." when there is no such module; each method calls g.E(name, method, packed
 * arguments) and gives the answer decoded by $b. A function argument is the callback, called
 * through _api$cb_.on(cbId, ret, err, del). The page API (api.getSystemInfo, ...) is module
 * "api"; the page's attributes (api.systemType, ...) are read through g.A(id).
 */
public class CoreScript {

    private static String api() {
        StringBuilder script = new StringBuilder();
        // Keeps the members an earlier run put on global.api.
        script.append("var api=global.api||{};");
        script.append("api.require=function(name){");
        // $md keeps each module object, so g.require is asked once per name and later requires
        // return the same object.
        script.append("if($md[name]){return $md[name];}");
        script.append("var r=g.require(name);");
        // No answer, or one starting with "error:", means there is no such module.
        script.append("if(!r||String(r).indexOf('error:')===0){return null;}");
        // An answer that decodes to nothing gives a module with no methods.
        script.append("var names=$b(String(r))||[];");
        script.append("var m={};");
        script.append("names.forEach(function(f){");
        // All arguments, a callback included, are packed by $e into one call.
        script.append("m[f]=function(){return $b(g.E(name,f,$e(arguments)));};");
        script.append("});");
        script.append("$md[name]=m;");
        script.append("return m;");
        script.append("};");
        // the page API that ApiDispatcher answers, called as module "api"
        script.append("['getSystemInfo','getSystemInfoSync','setRefreshHeaderInfo','refreshHeaderLoadDone','addEventListener','removeEventListener',"
                + "'setStorage','getStorage','removeStorage','clearStorage','getStorageInfo',"
                + "'setStorageSync','getStorageSync','removeStorageSync','clearStorageSync','getStorageInfoSync',"
                + "'navigateTo','redirectTo','navigateBack','reLaunch','switchTab',"
                + "'request','downloadFile','uploadFile','connectSocket','createTCPSocket','createUDPSocket']"
                + ".forEach(function(f){");
        script.append("api[f]=function(){return $b(g.E('api',f,$e(arguments)));};");
        script.append("});");
        // the page's attributes, read through A(id)
        for (int i = 0; i < AttributeNames.NAMES.length; i++) {
            // The index i is the attribute's id, so the order of NAMES must match what
            // ModuleHandler reads by id; each read calls g.A again.
            script.append("Object.defineProperty(api,'").append(AttributeNames.NAMES[i])
                    .append("',{get:function(){return $b(g.A(").append(i).append("));}});");
        }
        script.append("global.api=api;");
        return script.toString();
    }

    /**
     * For script engines, where $e hands over an object.
     */
    public static String forGlobal() {
        // Same text as forWindow; only $e differs, in the wrapper.
        return api();
    }

    /**
     * For web pages, where $e hands over JSON text; the script is the same.
     */
    public static String forWindow() {
        return api();
    }
}
