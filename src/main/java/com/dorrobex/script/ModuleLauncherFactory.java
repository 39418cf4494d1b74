/*
 * Builds a new ModuleLauncher for each launch, together with a patch store rooted in the app's
 * patch directory. It also builds a path resolver that combines the app's assets, the configured
 * sdcard path, the base directories and the patches listed for that config. launch creates the
 * engine and remembers its launcher. stop then runs that launcher's start sequence, so it needs an
 * earlier launch, because before that currentLauncher is null.
 */
package com.dorrobex.script;

import android.content.Context;
import android.net.Uri;

import com.dorrobex.core.AndroidReferer;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.image.loader.AssetPathResolver;
import com.dorrobex.page.PatchStore;
import com.evdavex.log.Stopwatch;

import java.io.File;
import java.util.List;

public class ModuleLauncherFactory {

    private AndroidReferer hostContext;
    private ModuleLauncher currentLauncher;
    private PageConfig currentResolver;

    public ModuleLauncherFactory(AndroidReferer hostContext) {
        this.hostContext = hostContext;
    }

    private PageConfig createResolver(Context context, PatchSource config, PatchStore fileCache) {
        String sdcardPath = config.getSdcardPath();
        List<Uri> baseDirs = config.getBaseDirs();
        // Only the patches the store lists for this config take part in resolving paths.
        List<Uri> dirs = fileCache.listPatches(config);
        return new AssetPathResolver(context.getAssets(), sdcardPath, baseDirs, dirs);
    }

    private ModuleLauncher createLauncher(PatchSource config) {
        File fileCacheRoot = PatchStore.getPatchDir(hostContext.getContext());
        PatchStore fileCache = new PatchStore(hostContext.getContext(), fileCacheRoot);
        PageConfig resolver = createResolver(hostContext.getContext(), config, fileCache);
        this.currentResolver = resolver;
        return new ModuleLauncher(config, fileCache, resolver);
    }

    public ModuleContext launch(PatchSource config) {
        ModuleLauncher launcher = createLauncher(config);
        Stopwatch.getInstance().mark((Object) "create launcher");
        // The engine is created before currentLauncher is set, so a failure here leaves the
        // earlier launcher in place.
        ModuleContext engine = launcher.createEngine(hostContext);
        currentLauncher = launcher;
        Stopwatch.getInstance().mark((Object) "launcher inited");
        return engine;
    }

    public void stop() {
        currentLauncher.start();
    }
}
