package com.uzmap.pkg.uzcore;

import android.util.Log;
import android.webkit.ConsoleMessage;

import java.util.HashSet;
import java.util.Set;

/**
 * The engine as modules see it: the console of the pages, their errors, and the module calls
 * that are blocked.
 */
public final class AppEngine {
    static final String TAG = "page";
    private static final AppEngine instance = new AppEngine();

    public static AppEngine getInstance() {
        return instance;
    }

    /** Module calls ("module.method") that pages may not make. */
    public final Set<String> blockedApis = new HashSet<>();

    public boolean isApiBlocked(String url, String type, String method) {
        return blockedApis.contains(type + "." + method);
    }

    public void printConsole(int level, String message, ConsoleMessage msg) {
        Log.println(level, TAG, message);
    }

    public void reportError(String message) {
        Log.e(TAG, message);
    }
}
