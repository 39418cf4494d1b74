/*
 * Loads the app's module list once per page window, makes each listed module the first time it is
 * used, and routes the page's calls to it by reflection. require returns a module's callable
 * names, and invoke runs its jsmethod_NAME with the call's context. Calls of type "api" with no
 * module listed under that name fall to invokeApi, which handles the window's own refresh and
 * listener calls and hands the rest to the ApiDispatcher. Attribute reads turn an id into a name
 * through AttributeNames and then read the window. Made modules are kept in the order they were
 * first made, and onActivityResult and clean reach them in that order.
 */
package com.uzmap.pkg.uzcore.uzmodule.bridge;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.uzmap.pkg.uzcore.DensityUtil;
import com.uzmap.pkg.uzcore.PageWindow;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.event.ModuleEvent;
import com.uzmap.pkg.uzcore.uzmodule.handler.ApiDispatcher;
import com.uzmap.pkg.uzcore.util.AssetUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The modules of one page window. The app's modules are listed in the asset uzmap/module.json as
 * [{"name": ..., "class": ...}]; a module is made on its first require and answers the page's
 * calls through its jsmethod_NAME methods. Calls to "api" go to the ApiDispatcher, but for the
 * page window's own: its refresh header and its event listeners.
 */
class ModuleHandler {
    /**
     * These calls go to the window or the ApiDispatcher only when no module is listed under this
     * name; a module listed as "api" would take them instead.
     */
    static final String API = "api";
    /**
     * Only public methods named with this prefix reach the page: require strips it and invoke adds
     * it back, so a call to "open" runs jsmethod_open.
     */
    private static final String PREFIX = "jsmethod_";

    private final UZWebView webView;
    private final ApiDispatcher dispatcher;
    /**
     * Maps module name to class name and is filled once from module.json; a name listed twice
     * keeps its last class.
     */
    private final Map<String, String> moduleClasses = new HashMap<>();
    /**
     * Holds the made modules by name; LinkedHashMap keeps the order in which they were first made.
     */
    private final Map<String, UZModule> modules = new LinkedHashMap<>();

    ModuleHandler(UZWebView webView, JsBridgeModule bridge) {
        this.webView = webView;
        this.dispatcher = new ApiDispatcher(bridge);
        String list = AssetUtil.readModuleJson(webView.getContext());
        try {
            // A missing module.json reads as an empty list, so no module is listed. A malformed
            // entry stops the fill there, but the entries read before it stay.
            JSONArray entries = new JSONArray(list != null ? list : "[]");
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                moduleClasses.put(entry.getString("name"), entry.getString("class"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored module, or makes one through a public constructor that takes a UZWebView.
     * A class that fails to load or construct is logged and yields null, and it is tried again on
     * the next call because nothing is stored.
     */
    private UZModule find(String name) {
        UZModule module = modules.get(name);
        String className = moduleClasses.get(name);
        if (module == null && className != null) {
            try {
                module = (UZModule) Class.forName(className).getConstructor(UZWebView.class).newInstance(webView);
                // The name is set before the module is stored, so every later lookup finds it
                // named.
                module.setModuleName(name);
                modules.put(name, module);
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        }
        return module;
    }

    /** The module's method names, quoted as JSON, or null when no such module is listed. */
    String require(String name) {
        UZModule module = find(name);
        if (module == null) {
            return null;
        }
        JSONArray names = new JSONArray();
        // getMethods lists public methods, inherited ones included, so a superclass's jsmethod_
        // methods are exposed too; their order is not fixed.
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().startsWith(PREFIX)) {
                names.put(method.getName().substring(PREFIX.length()));
            }
        }
        return new ModuleResult(names).quote();
    }

    /**
     * Returns what the module method returns. It returns null when the type is unknown, when the
     * method is missing, or when the method threw anything other than SecurityException; a
     * SecurityException is rethrown to the caller.
     */
    Object invoke(String type, String method, UZModuleContext context) {
        if (context == null) {
            // A call without parameters still gets a context bound to this window, so module
            // methods never receive null.
            context = new UZModuleContext(null, webView);
        }
        UZModule module = find(type);
        if (module == null) {
            if (API.equals(type)) {
                return invokeApi(method, context);
            }
            return null;
        }
        try {
            // The method must take exactly one UZModuleContext; a jsmethod_ with any other
            // signature is not found, and the call returns null.
            return module.getClass().getMethod(PREFIX + method, UZModuleContext.class).invoke(module, context);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof SecurityException) {
                throw (SecurityException) e.getCause();
            }
            e.getCause().printStackTrace();
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** The page window's own calls (refresh header, event listeners); the others go to the ApiDispatcher. */
    private Object invokeApi(String method, UZModuleContext context) {
        // The four names below act on the window and return null. Any other name is stored on the
        // context as apiMethodName, and the dispatcher's result is returned.
        PageWindow window = (PageWindow) webView;
        switch (method) {
            case "setRefreshHeaderInfo":
                window.forwardModuleAction(context, true);
                return null;
            case "refreshHeaderLoadDone":
                window.onScrollTop();
                return null;
            case "addEventListener":
                window.handleModuleEvent(new ModuleEvent(context));
                return null;
            case "removeEventListener":
                // An unknown event name gives id 0, and that 0 is what gets passed to removeEvent.
                window.removeEvent(ModuleEvent.idOf(context.optString("name")));
                return null;
        }
        context.put("apiMethodName", method);
        return dispatcher.dispatchForResult(context);
    }

    String getAttribute(int id) {
        return new ApiResult(valueOf(id, (PageWindow) webView)).quote();
    }

    /** The attribute of the page window registered under the name, or of this one. */
    ApiResult getAttributeById(int id, String name) {
        // Falls back to this window when the name finds no view, or finds a view that is not a
        // PageWindow.
        View view = ((PageWindow) webView).findViewByName(name);
        return new ApiResult(valueOf(id, view instanceof PageWindow ? (PageWindow) view : (PageWindow) webView));
    }

    /**
     * The id becomes a name first, so an id outside AttributeNames, such as -1 or 11, gives "" and
     * falls through to null. Screen sizes are converted to dp; frame sizes come from the window
     * already in dp.
     */
    private Object valueOf(int id, PageWindow window) {
        switch (AttributeNames.nameOf(id)) {
            case "systemType":
                return "android";
            case "systemVersion":
                return Build.VERSION.RELEASE;
            case "version":
                return UZCoreUtil.getUzVersion();
            case "deviceModel":
                return Build.MODEL;
            case "screenWidth":
                return DensityUtil.toDp(DensityUtil.getInstance().screenWidth);
            case "screenHeight":
                return DensityUtil.toDp(DensityUtil.getInstance().screenHeight);
            case "winName":
                return window.getPageKey();
            case "frameName":
                return window.getFrameName();
            case "frameWidth":
                return window.getWidthDp();
            case "frameHeight":
                return window.getHeightDp();
            case "debug":
                return window.getPageConfig().getWidgetInfo().debug;
        }
        return null;
    }

    /** The page was hidden or shown again. */
    void setState(boolean hidden, String param) {
        ((PageWindow) webView).onVisibilityChanged(!hidden);
    }

    /**
     * Only modules that have already been made hear the result; no module is made for it.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (UZModule module : modules.values()) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The class list is kept, so the next require or invoke after clean makes fresh modules.
     */
    void clean() {
        for (UZModule module : modules.values()) {
            module.clean();
        }
        modules.clear();
    }
}
