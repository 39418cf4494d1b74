/*
 * Collects log output from Java code, from web-page JavaScript and from script error and warning
 * callbacks, and passes it on to registered listeners. Titles fall back to the current page's
 * path, trimmed to the part after "pages/", and line numbers default to 0 when no source line is
 * known. logMessage writes to the platform Logger and notifies listeners only for ERROR and WARN.
 * logAt, and everything built on it, goes to the listeners alone.
 */
package com.dorrobex.script;

import android.webkit.JavascriptInterface;

import com.dorrobex.image.loader.HostSettings;
import com.dorrobex.image.loader.SceneState;
import com.evdavex.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class ConsoleLogger implements SceneState {

    /**
     * Kept in registration order, but notified from the newest listener back to the oldest.
     */
    private final List<LogListener> listeners;
    final HostSettings settings;

    public interface LogListener {
        void onLog(LogLevel level, String message, String title, int line);
    }

    public enum LogLevel {
        ERROR(6), WARN(5), INFO(4), LOG(2), DEBUG(3);
        public final int priority;

        LogLevel(int priority) {
            this.priority = priority;
        }
    }

    public ConsoleLogger(HostSettings hostSettings) {
        this.listeners = new ArrayList<LogListener>();
        this.settings = hostSettings;
    }

    // path of the current page, relative to its "pages/" folder when present
    private String currentPagePath() {
        String configKey = settings.currentPage().getPath();
        // Only the first "pages/" counts: "app/pages/home/index.js" gives start 4, plus 6 is 10,
        // leaving "home/index.js"; a path without it is returned whole.
        int start = configKey.indexOf("pages/");
        if (start >= 0) {
            start += 6;
            configKey = configKey.substring(start);
        }
        return configKey;
    }

    private void logAndNotify(LogLevel level, String message) {
        Logger.log(level.priority, message);
        if (level == LogLevel.ERROR || level == LogLevel.WARN) {
            String title = currentPagePath();
            notifyListeners(level, message, title, 0);
        }
    }

    private void notifyListeners(LogLevel level, String message, String title, int line) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            listeners.get(i).onLog(level, message, title, line);
        }
    }

    @Override
    public void onScriptWarning(ErrorFactory error) {
        logAt(LogLevel.WARN, error.getMessage(), error.getSource(), error.getLine());
        // The stack trace is logged only in debug mode and only when the report carries a
        // throwable.
        if (settings.isDebug() && error.getError() != null) {
            Logger.infoThrowable("Could not execute script.\n\n", error.getError());
        }
    }

    public void addListener(LogListener listener) {
        // Null is ignored, but a listener added twice is notified twice.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void logMessage(LogLevel level, String message) {
        logAndNotify(level, message);
    }

    public void logAt(LogLevel level, String message, String title, int line) {
        // A null title means the message has no source, so the current page path stands in for it.
        String resolvedTitle = title == null ? currentPagePath() : title;
        notifyListeners(level, message, resolvedTitle, line);
    }

    @Override
    public void onScriptError(ErrorFactory error) {
        logAt(LogLevel.ERROR, error.getMessage(), error.getSource(), error.getLine());
        if (settings.isDebug() && error.getError() != null) {
            Logger.logThrowable("Could not execute script.\n\n", error.getError());
        }
    }

    @JavascriptInterface
    public void log(String message) {
        logAt(LogLevel.INFO, message, null, 0);
    }

    @JavascriptInterface
    public void print(String level, String message) {
        // Matching is case-insensitive ("warn" becomes WARN); a name outside the enum makes
        // valueOf throw IllegalArgumentException.
        logAt(LogLevel.valueOf(level.toUpperCase()), message, null, 0);
    }
}
