/*
 * Exposes the native methods that page scripts call through the WebView's JavaScript interface,
 * and passes the page's console output and errors to the engine. Every script-facing method first
 * asks isAllowed, which tests the page's current URL against the access policy taken from the page
 * config and then against the engine's API block list. Calls that pass go to the one ModuleHandler
 * built in the constructor. That handler also receives state changes, activity results and the
 * final clean-up.
 */
package com.uzmap.pkg.uzcore.uzmodule.bridge;

import android.content.Intent;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;

import com.uzmap.pkg.debug.ConsoleLogger;
import com.uzmap.pkg.bridge.JsBridge;
import com.uzmap.pkg.uzcore.AppEngine;
import com.uzmap.pkg.uzcore.Messages;
import com.uzmap.pkg.uzcore.PageWindow;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.access.AccessPolicy;
import com.uzmap.pkg.uzcore.engine.names.ModuleNames;
import com.uzmap.pkg.uzcore.external.ConsoleFormatter;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public class JsBridgeModule extends UZModule implements JsBridge {

    /**
     * Does the real module lookup and invocation; every bridge call, state update, activity result
     * and clean-up is forwarded to it.
     */
    private ModuleHandler handler;

    /**
     * Taken once, when the module is built, from the page config of the engine passed in.
     */
    private AccessPolicy permissionChecker;

    public JsBridgeModule(UZWebView inEngine) {
        super(inEngine);
        setModuleName(ModuleNames.bridgeName());
        handler = new ModuleHandler(inEngine, this);
        // The cast requires the engine to be a PageWindow; any other UZWebView fails here with a
        // ClassCastException.
        permissionChecker = ((PageWindow) inEngine).getPageConfig().getAccessPolicy();
    }

    /**
     * A SecurityException from an invoked module is only printed, so E and G carry on and answer
     * null.
     */
    private void logError(SecurityException e) {
        e.printStackTrace();
    }

    // Checks the page URL against the access policy and the engine's API block list
    private boolean isAllowed(String type, String method) {
        String url = mWebView.getCurrentUrl();
        // allowsAll skips both URL tests. Otherwise a local-only policy refuses any URL starting
        // with http, which covers https too, and any other policy must accept the URL itself.
        if (!permissionChecker.allowsAll()) {
            if (permissionChecker.isLocalOnly()) {
                if (url.startsWith("http")) {
                    return false;
                }
            } else {
                if (!permissionChecker.allows(url)) {
                    return false;
                }
            }
        }
        // A URL that passes the policy is still refused when the engine blocks this type and
        // method for it. For example, E("api", "x", ...) from an https page under a local-only
        // policy stops at the http test and never reaches this check.
        return !mEngine.isApiBlocked(url, type, method);
    }

    @Override
    @JavascriptInterface
    public String A(int id) {
        // A is checked as the fixed pair api/attribute, whatever the id is, and a refusal answers
        // an empty string rather than null.
        if (!isAllowed("api", "attribute")) {
            return "";
        }
        return handler.getAttribute(id);
    }

    @Override
    @JavascriptInterface
    public String E(String type, String method, String param) {
        if(!isAllowed(type, method)) {
            return null;
        }
        // The context carries the script's raw param text together with the calling WebView.
        UZModuleContext context = new UZModuleContext(param, mWebView);
        Object result = null;
        try {
            result = handler.invoke(type, method, context);
        } catch (SecurityException e) {
            logError(e);
        }
        String res = null;
        // Only a ModuleResult becomes text for the script, through quote(); any other return
        // value, or none, reaches the script as null.
        if (result instanceof ModuleResult) {
            res = ((ModuleResult) result).quote();
        }
        return res;
    }

    @Override
    @JavascriptInterface
    public String ES(String type, String method) {
        // An invalid module answers an empty string before the access check runs, so a dead module
        // ("") and a refused call (null) can be told apart.
        if (!valid()) {
            return "";
        }
        if(!isAllowed(type, method)) {
            return null;
        }
        // No context is built here, so the handler gets null, and nothing catches a
        // SecurityException from this call.
        Object result = handler.invoke(type, method, null);
        String resultData = "";
        // Any non-null result is sent through toString(), whereas E quotes only a ModuleResult.
        if (result != null) {
            resultData = result.toString();
        }
        return resultData;
    }

    @Override
    @JavascriptInterface
    public String G(final int attId, final String idStr) {
        // The access check names the attribute behind the id, so the block list can refuse single
        // attributes.
        if (!isAllowed("api", AttributeNames.nameOf(attId))) {
            return null;
        }


        ApiResult result = null;
        try {
            result = handler.getAttributeById(attId, idStr);
        } catch (SecurityException e) {
            logError(e);
        }
        if (result != null) {
            return result.quote();
        }

        return null;
    }

    @Override
    public void onConsoleMessage(ConsoleMessage msg) {
        String message = ConsoleFormatter.format(msg);
        ConsoleMessage.MessageLevel level = msg.messageLevel();
        // The WebView's level is mapped to an android.util.Log priority so that it can be compared
        // with Log.ERROR.
        int logLevel = ConsoleLogger.toPriority(level);
        // In debug mode a script error is reported as an error of the page.
        if (logLevel == Log.ERROR && getWidgetInfo().debug) {
            mEngine.reportError(activity(), message);
            return;
        }
        // Everything else, including errors outside debug mode, goes to the engine's console
        // printer with the original message attached.
        mEngine.printConsole(logLevel, message, msg);
    }

    /**
     * Reports a failed require on the UI thread. A null message gives the name plus the engine's
     * require-failed text; otherwise the name, a space and the message.
     */
    public void printLog(final String apiName, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The engine can be gone by the time the runnable runs, so the check sits inside
                // it.
                if (mEngine == null) {
                    return;
                }
                AppEngine engine = mEngine;
                String s = message == null ? apiName + Messages.requireFailed() : apiName + " " + message;
                engine.reportError(activity(), s);
            }
        });
    }

    public void updateState(boolean hidden, String param) {
        handler.setState(hidden, param);
    }

    /**
     * Gives other classes in this package access to valid().
     */
    boolean isValid() {
        return valid();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        handler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onClean() {
        handler.clean();
    }

    @Override
    @JavascriptInterface
    public String require(String namespaces) {
        if (!isAllowed("api", "require")) {
            return null;
        }
        String result = handler.require(namespaces);
        // A null result, or one starting with error:, is reported through printLog but still
        // returned to the script unchanged.
        if (result == null || result.startsWith("error:")) {
            printLog(namespaces, result);
        }
        return result;
    }
}
