package com.uzmap.pkg.openapi;

import com.uzmap.pkg.uzcore.PageWindow;

/**
 * The page window as the open API hands it to outside code.
 */
public class WebViewProvider {
    /**
     * A strong reference: the window stays reachable while this provider is.
     */
    private final PageWindow window;

    public WebViewProvider(PageWindow window) {
        this.window = window;
    }
}
