package com.dorrobex.script;

import android.net.Uri;

import com.evdavex.util.UrlUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A page to start: its address, its startup scripts (name to text, in load order) and the
 * directory its modules are looked up in.
 */
public class PatchSource {

    private final String path;
    private Map<String, String> scripts = new LinkedHashMap<>();
    private Uri modulePath;

    public PatchSource(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /**
     * The page's absolute address, which relative paths resolve against; an address without a
     * scheme is an asset path.
     */
    public String getSdcardPath() {
        return UrlUtils.isParsableUri(path) ? path : "file:///android_asset/" + path;
    }

    public void setScripts(Map<String, String> scripts) {
        this.scripts = scripts;
    }

    public Map<String, String> getStartupScripts() {
        return scripts;
    }

    /**
     * Without both the page script and one of avm.js or $api.js the page cannot start.
     */
    public boolean isMissing() {
        return scripts == null || scripts.size() < 2;
    }

    public void setModulePath(Uri modulePath) {
        this.modulePath = modulePath;
    }

    public List<Uri> getBaseDirs() {
        List<Uri> dirs = new ArrayList<>();
        if (modulePath != null) {
            dirs.add(modulePath);
        }
        return dirs;
    }
}
