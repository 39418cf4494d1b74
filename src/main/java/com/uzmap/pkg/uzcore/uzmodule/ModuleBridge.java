package com.uzmap.pkg.uzcore.uzmodule;

import com.uzmap.pkg.uzcore.PageWindow;
import com.uzmap.pkg.uzcore.engine.names.ModuleNames;
import com.uzmap.pkg.uzcore.uzmodule.bridge.JsBridgeModule;
import com.uzmap.pkg.uzcore.uzmodule.bridge.LocalStorageBridge;

/**
 * Joins a page window to the module system: attaches the module bridge (and the page's
 * localStorage) to the window, and lets its modules go again.
 */
public class ModuleBridge {
    public static final String STORAGE_NAME = "uzStorage";

    private final PageWindow window;
    private JsBridgeModule bridge;

    public ModuleBridge(PageWindow window) {
        this.window = window;
    }

    /**
     * Each call makes a new JsBridgeModule, so modules of an earlier bridge are no longer reached
     * through this one.
     */
    public void init(boolean releaseMode, String sign) {
        bridge = new JsBridgeModule(window);
        window.attachDelegate(bridge, ModuleNames.bridgeName());
        window.attachDelegate(LocalStorageBridge.getInstance(window.getContext()), STORAGE_NAME);
    }

    /** Calls method of module, given as "module.method", with the arguments as JSON text. */
    public Object invoke(String apiName, String args, UZModuleContext listener) {
        // apiName must contain a dot. The last dot splits it, so "a.b.c" calls method "c" of
        // module "a.b".
        int dot = apiName.lastIndexOf('.');
        return bridge.E(apiName.substring(0, dot), apiName.substring(dot + 1), args);
    }

    public String query(String name) {
        return bridge.require(name);
    }

    /** A new page starts in the window: the modules of the last one are let go. */
    public void reset() {
        // Cleaned first, so the old modules are marked invalid before a new bridge replaces them.
        bridge.clean();
        init(false, null);
    }

    /** The window is closing: its modules are let go; what its page still logs reaches the console. */
    public void release() {
        bridge.clean();
    }
}
