package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.util.Log;
import android.webkit.ConsoleMessage;

import com.evdavex.AppContext;
import com.uzmap.pkg.debug.JsErrorDialog;

import java.util.HashSet;
import java.util.Set;

/**
 * The engine as modules see it: the console of the pages, their errors, and the module calls
 * that are blocked. In debug mode a page's errors are also shown in the JS error dialog, which
 * gathers them while it stays open.
 */
public final class AppEngine {
    static final String TAG = "page";
    private static final AppEngine instance = new AppEngine();

    public static AppEngine getInstance() {
        return instance;
    }

    /** Module calls ("module.method") that pages may not make. */
    public final Set<String> blockedApis = new HashSet<>();

    private JsErrorDialog errorDialog;

    public boolean isApiBlocked(String url, String type, String method) {
        // Only type and method are compared. url is not consulted, so a block holds for every
        // page.
        return blockedApis.contains(type + "." + method);
    }

    public void printConsole(int level, String message, ConsoleMessage msg) {
        // level is an android.util.Log priority such as Log.WARN.
        Log.println(level, TAG, message);
    }

    public void reportError(Activity activity, String message) {
        Log.e(TAG, message);
        // Outside debug mode, errors are only logged.
        if (!AppContext.isDebug()) {
            return;
        }
        // A new error from the same Activity while its dialog shows is appended. In every other
        // case a fresh dialog opens.
        if (errorDialog != null && errorDialog.isShowing() && errorDialog.getOwnerActivity() == activity) {
            errorDialog.appendMessage(message);
            return;
        }
        errorDialog = new JsErrorDialog(activity);
        errorDialog.setOwnerActivity(activity);
        errorDialog.showError(activity, message);
        errorDialog.show();
    }
}
