/*
 * Owns the current ModuleContext engine and loads start scripts into it. open turns an address
 * into a PatchSource through a ScriptBundle and then calls loadScript. For addresses starting with
 * http, this happens on a Fetcher async callback. loadScript resets any live engine before
 * launching a new one. sendMessage, evaluate and findView act on whichever engine is current. The
 * listener, callback and handler set here are exposed through getters, so ModuleLauncherFactory,
 * which receives this object, can read them.
 */
package com.dorrobex.core;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.bridge.BridgeConfig;
import com.dorrobex.core.module.ModuleApi;
import com.dorrobex.page.Fetcher;
import com.dorrobex.page.ScriptBundle;
import com.dorrobex.script.ConsoleLogger;
import com.dorrobex.script.ModuleLauncherFactory;
import com.dorrobex.script.PatchSource;
import com.evdavex.log.Logger;
import com.evdavex.log.Stopwatch;

public class AndroidReferer {

	protected ModuleContext engine;
	private Context context;
	private boolean destroyed;

	private ModuleApi listener;
	private ConsoleLogger.LogListener callback;
	private PatchSource startScript;
	private BridgeConfig handler;

	public AndroidReferer(Context context) {
		this.context = context;
	}

	/**
	 * Dispatches code 4 and calls refresh on the old engine, unlike destroy, which calls destroy.
	 * Then both references are cleared so a new script can be launched.
	 */
	private void reset() {
		if (this.engine != null) {
			this.engine.dispatchActivityResult(4,null);
			this.engine.refresh();
		}

		startScript = null;
		engine = null;
	}

	/**
	 * A missing script is reported through callback at ERROR level, if one is set, and returns
	 * early. The current engine keeps running.
	 */
	private final void loadScript(PatchSource script) {

		if (script == null)
			throw new NullPointerException("start js can not be null");
		if (script.isMissing()) {
			if (callback != null) {
				String resPath = script.getPath();
				callback.onLog(ConsoleLogger.LogLevel.ERROR, "start js \""+resPath+"\" do not found", resPath, 0);
			}
			return;
		}
		
		// The stopwatch brackets the reset and launch, so the measurement covers the whole engine
		// swap.
		Stopwatch.getInstance().reset();
		// A reset is skipped if the previous engine is already destroyed.
		if(engine != null && !engine.isDestroyed())
			reset();

		startScript = script;
		ModuleLauncherFactory factory = new ModuleLauncherFactory(this);
		engine = factory.launch(script);
		// The factory is stopped right after launch, so each load uses a fresh factory.
		factory.stop();
		
		Stopwatch.getInstance().stop();
	}

	/**
	 * The bundle's URL becomes the script path, its scripts are attached, and the module path is
	 * always the relative URI widget/modules.
	 */
	static final PatchSource buildStartScript(String address) {
		ScriptBundle bundle = new ScriptBundle(address);
		PatchSource startScript = new PatchSource(bundle.getUrl());
		startScript.setScripts(bundle.getScripts());
		startScript.setModulePath(Uri.parse("widget/modules"));
		return startScript;
	}

	public final void setCallback(ConsoleLogger.LogListener callback) {
		this.callback = callback;
	}

	public final void setListener(ModuleApi listener) {
		this.listener = listener;
	}

	public void setHandler(BridgeConfig core) {
		this.handler = core;
	}

	/**
	 * Requires a loaded engine; while engine is null, this throws NullPointerException.
	 */
	public View findView(String name) {
		return this.engine.findViewByTag(name);
	}
	
	public void destroy() {
		
		if(this.engine != null){
		    this.engine.dispatchActivityResult(4,null);
			this.engine.destroy();
		}
		this.startScript = null;
		this.engine = null;
		// Only destroy sets this flag, and a later open or loadScript does not clear it.
		this.destroyed = true;
        Logger.info("AndroidReferer destroy ... "+(engine != null));
	}

	/**
	 * Addresses starting with http are fetched asynchronously; any other
	 * address is loaded directly.
	 */
	public final void open(String address) {
		if(address == null)
			throw new NullPointerException("start uri can not be null");
		
		// The check is case-sensitive and also matches https. For example, an address starting
		// with https is built and loaded through the async callback, while "widget/main" is built
		// and loaded on the calling thread.
		if (address.startsWith("http")) {
			Fetcher.fetchAsync(new Fetcher.Callback<PatchSource>(){
					@Override
					public PatchSource load() {
						return buildStartScript(address);
					}
					
					@Override
					public void onLoaded(PatchSource script) {
						loadScript(script);
					}				
				});
		} else {
			loadScript(buildStartScript(address));
		}
	}

	/**
	 * The base class has no container; ActivityReferer overrides this to return its root view.
	 */
	public ViewGroup getContainer() {
		return null;
	}

	public void sendMessage(String data) {
		if (engine == null)
			return;
		// Data goes to the engine's ready callback; with no engine, the message is dropped.
		engine.getReadyCallback().dispatch(data);
	}

	/**
	 * Script run before a script loads, or after destroy, is dropped.
	 */
	public void evaluate(String script) {
		if (engine == null)
			return;
		// Runs on the engine's bridge under the source name "evaluate", with 0 as the final
		// argument.
		engine.getBridgeInfo().executeScript(script, "evaluate", 0);
	}

	public final ModuleApi getListener() {
		return listener;
	}

	public final ConsoleLogger.LogListener getCallback() {
		return callback;
	}

	public final BridgeConfig getHandler() {
		return handler;
	}

	public final Context getContext() {
		return context;
	}

	public final boolean isDestroyed() {
		return destroyed;
	}

	public final boolean isAvailable() {
		return com.evdavex.Platform.isAvailable();
	}

}
