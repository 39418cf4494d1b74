package com.uzmap.pkg.bridge;

import android.webkit.ConsoleMessage;

import com.uzmap.pkg.uzcore.JsInterface;

/**
 * What a page window hands its page's calls to: attributes (A, G), module calls (E, ES), module
 * lookup (require) and console messages.
 */
public interface JsBridge extends JsInterface {

    String A(int id);

    String E(String type, String method, String param);

    String ES(String type, String method);

    String G(int attId, String idStr);

    String require(String namespaces);

    /**
     * The WebView's console message for this page, with its level, source and line.
     */
    void onConsoleMessage(ConsoleMessage msg);
}
