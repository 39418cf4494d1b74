/*
 * Builds and caches the JavaScript that sets up the `api` object, in a global flavor and a window
 * flavor. Each wraps its code in a self-running function. That function reads an object named by a
 * random callback key from its global, adds the bridge helpers and the core script, then sets the
 * device id and appends a shared text buffer. The window flavor also adds the window script and a
 * ready hook. Each result is built once per builder and cached, so later changes to the device id
 * or buffer do not reach it.
 */
package com.uzmap.pkg.uzcore.script;

import com.evdavex.state.UniqueTextBuffer;
import com.evdavex.util.StringUtils;
import com.uzmap.pkg.uzcore.uzmodule.handler.DeviceId;

public class ApiScriptBuilder {
    private static ApiScriptBuilder instance = null;
    /**
     * "X" plus three random characters, fixed once per process. Both scripts read global[key]
     * under this name, and getCallbackKey exposes it so the native side uses the same name.
     */
    private static final String CALLBACK_KEY = ("X" + StringUtils.randomString(3));
    private String windowScript = null;
    private String globalScript = null;

    public static ApiScriptBuilder getInstance() {
        if (instance == null) {
            instance = new ApiScriptBuilder();
        }
        return instance;
    }

    /**
     * The id is inserted as-is between single quotes. The snippet focuses the element only if one
     * exists.
     */
    public static String focusScript(String id) {
        String prefix = "(function() {var e=document.getElementById('";
        return prefix + id + "');if(e){e.focus()}})();";
    }

    // Argument packing ($e), return value decoding ($b) and the callback registry shared by the API
    private static String bridgeScript(boolean global) {
        // $e packs call arguments. One function argument becomes a callback id, one other argument
        // becomes op.arg, and two arguments give arg and callback. For example, $e([{a:1}, fn])
        // with id at 1 stores fn at fn[1], returns {arg:{a:1},cbId:1} and moves id to 2. The
        // window flavor returns that object as a JSON string.
        StringBuilder bridge = new StringBuilder();
        bridge.append("var $e=function(p){")
                .append("var op={};")
                .append("if(p.length===1){");
        bridge.append("if(typeof p[0]==='function'){");
        bridge.append("op.cbId=_api$cb_.id++;");
        bridge.append("_api$cb_.fn[op.cbId]=p[0];");
        bridge.append("}else{");
        bridge.append("op.arg=p[0];");
        bridge.append("}").append("}else if(p.length===2){");
        bridge.append("op.arg=p[0];");
        bridge.append("op.cbId=_api$cb_.id++;");
        bridge.append("_api$cb_.fn[op.cbId]=p[1];");
        bridge.append("}");
        if (global) {
            bridge.append("return op;");
        } else {
            bridge.append("return JSON.stringify(op);");
        }
        bridge.append("};");
        // $b decodes a value by its first character: 's' is a string, 't' and 'f' are booleans,
        // 'N' is null, 'n' is a number and 'J' is JSON. Anything else, or an empty value, gives
        // null; "n42" gives 42.
        bridge.append("var $b=function(m){");
        bridge.append("var c=m?m.charAt(0):null;");
        bridge.append("if(c=='s'){");
        bridge.append("return m.slice(1);");
        bridge.append("}else if(c=='t'){");
        bridge.append("return true;");
        bridge.append("}else if(c=='f'){");
        bridge.append("return false;");
        bridge.append("}else if(c=='N'){");
        bridge.append("return null;");
        bridge.append("}else if(c=='n'){");
        bridge.append("return +m.slice(1);");
        bridge.append("}else if(c=='J'){");
        bridge.append("return JSON.parse(m.slice(1));");
        bridge.append("}");
        bridge.append("return null;");
        bridge.append("};");
        // The registry maps callback ids to functions. on calls the stored function with ret and
        // err and removes it when del is true, while gc removes it without calling.
        bridge.append("global.")
                .append("_api$cb_")
                .append("={fn:{}, id:1, on:function(cbId,ret,err,del){")
                .append("this.fn[cbId] && this.fn[cbId](ret,err);")
                .append("if(del)delete this.fn[cbId];")
                .append("},")
                .append("gc:function(cbId){")
                .append("delete this.fn[cbId];")
                .append("}};");
        bridge.append("var $md={};");
        return bridge.toString();
    }

    public static String getCallbackKey() {
        return CALLBACK_KEY;
    }

    public static String getCallbackName() {
        return "_api$cb_";
    }

    /**
     * Calls the page's apiready only if it defines one, then parses tapmode. It is used only in
     * the window script.
     */
    private static String readyHook() {
        StringBuilder build = new StringBuilder();
        build.append("if(window.apiready){")
                .append("window.apiready();")
                .append("};");

        build.append("api.parseTapmode();");
        return build.toString();
    }

    public String getGlobalScript() {
        if (this.globalScript != null) {
            return this.globalScript;
        }
        StringBuilder build = new StringBuilder();

        build.append("(function(global) {")
                .append("var g = global." + CALLBACK_KEY + ";");

        build.append(bridgeScript(true));

        build.append(CoreScript.forGlobal());

        build.append("api.deviceId='").append(DeviceId.getId()).append("';");

        build.append(UniqueTextBuffer.getBuffer());

        build.append("})(global);");
        this.globalScript = build.toString();
        return this.globalScript;
    }

    public String getWindowScript() {
        if (this.windowScript != null) {
            return this.windowScript;
        }
        StringBuilder build = new StringBuilder();

        build.append("(function(global) {")
                .append("var g = global." + CALLBACK_KEY + ";");

        build.append(bridgeScript(false));

        build.append(CoreScript.forWindow());

        // The ready hook is appended last, so apiready runs after the core script, window script
        // and deviceId are all set.
        build.append(WindowScript.build());

        build.append("api.deviceId='").append(DeviceId.getId()).append("';");

        build.append(UniqueTextBuffer.getBuffer());

        build.append(readyHook());

        build.append("})(window);");
        this.windowScript = build.toString();
        return this.windowScript;
    }
}
