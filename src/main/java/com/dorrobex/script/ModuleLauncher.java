/*
 * Wires together the script engine's parts once and then starts them in a fixed order.
 * createEngine must run before start, because start relies on the console, engine and script
 * bridge fields that only createEngine assigns. start connects the engine's settings to the
 * console, installs the operators and clears old patches. It then initialises the script bridge
 * and runs the startup scripts, and only after all of them succeed does it post the start
 * notification.
 */
package com.dorrobex.script;

import com.dorrobex.core.AndroidReferer;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.image.loader.ImageLoader;
import com.dorrobex.operator.registry.OperatorInstaller;
import com.dorrobex.operator.registry.OperatorRegistry;
import com.dorrobex.page.PageController;
import com.dorrobex.page.PatchStore;
import com.evdavex.log.Stopwatch;

import java.util.Map;

public class ModuleLauncher {

    private final PatchStore fileCache;
    private final PageConfig resolver;
    private ScriptBridge scriptRunner;
    private final PatchSource config;
    private ConsoleLogger console;
    private ModuleContext engine;

    /**
     * Makes a new ModuleObject for each requested id; all of them share one dispatcher.
     */
    private static class ModuleFactory implements OperatorRegistry.InfoResolver {

        private final ScriptCallDispatcher dispatcher;

        public ModuleFactory(ScriptCallDispatcher dispatcher) {
            this.dispatcher = dispatcher;
        }

        @Override
        public ModuleObject resolveInfo(String moduleId) {
            return new ModuleObject(moduleId, dispatcher);
        }
    }

    public ModuleLauncher(PatchSource config, PatchStore fileCache, PageConfig resolver) {
        this.config = config;
        this.fileCache = fileCache;
        this.resolver = resolver;
    }

    private void setUpConsole() {
        ConsoleLogger consoleLogger = this.console;
        // The engine's settings object is the listener that receives console errors and warnings.
        consoleLogger.addListener(this.engine.getSettings());
    }

    private void placeholderStep() {
    }

    private void registerEngineModules() {
        OperatorInstaller.install(this.engine);
    }

    private void runStartupScripts() {
        try {
            // Each key is the script source and each value is the name it runs under; every script
            // is marked on the stopwatch once it has run.
            for (Map.Entry<String, String> entry : config.getStartupScripts().entrySet()) {
                String script = entry.getKey();
                String variableName = entry.getValue();
                this.scriptRunner.executeScript(variableName, script, 0);
                Stopwatch.getInstance().mark((Object) script);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            this.console.onScriptError(ErrorFactory.create(e1, "Startup execute script failed."));
            return;
        }
        notifyStart();
    }

    private void notifyStart() {
        // Posting with delay 0 runs the notification as a later task on the engine, not inside
        // start's call stack.
        this.engine.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    ModuleLauncher.this.scriptRunner.notifyStart();
                    Stopwatch.getInstance().mark((Object) "notify start");
                } catch (Exception e1) {
                    e1.printStackTrace();
                    ModuleLauncher.this.console.onScriptError(ErrorFactory.create(e1, "Notify start error."));
                }
            }
        }, 0);
    }

    public ModuleContext createEngine(AndroidReferer hostContext) {
        // The engine is built only once; later calls return it and ignore the new host context.
        if (this.engine != null) {
            return this.engine;
        }

        // The controller serves as the logger's settings, the bridge's host and the engine, and
        // bind receives every part only after all of them exist.
        PageController controller = new PageController(hostContext, this.resolver);
        ConsoleLogger logger = new ConsoleLogger(controller);
        ScriptBridge bridge = new ScriptBridge(controller, logger);
        ScriptCallDispatcher dispatcher = new ScriptCallDispatcher(bridge);
        OperatorRegistry registry = new OperatorRegistry(new ModuleFactory(dispatcher));
        controller.bind(dispatcher, new ImageLoader(controller), registry, bridge, logger);
        this.console = logger;
        this.scriptRunner = bridge;
        this.engine = controller;
        return this.engine;
    }

    public final void start() {
        setUpConsole();
        placeholderStep();
        registerEngineModules();
        this.fileCache.clearOldPatches();
        Stopwatch.getInstance().mark((Object) "module inited");
        this.scriptRunner.initialize();
        runStartupScripts();
    }
}
