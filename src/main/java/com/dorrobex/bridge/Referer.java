package com.dorrobex.bridge;

import com.dorrobex.bridge.adapter.AbstractBridge;
import com.dorrobex.bridge.adapter.AbstractEventListener;

/**
 * A native page as its host sees it: open an address, talk to its script, look up its nodes and
 * pass on the host's lifecycle.
 */
public interface Referer {
    void setBridge(AbstractBridge bridge);

    void setEventListener(AbstractEventListener listener);

    /**
     * Takes the host settings, such as the over-scroll colour.
     */
    void setHandler(BridgeConfig handler);

    Object findNode(String nodeid);

    /**
     * Loads the given address into the page.
     */
    void open(String address);

    void sendMessage(String data);

    /** Runs script in the page. */
    void evaluate(String script);

    void onVisibilityChanged(int visibility);

    void onResume();

    void onPause();

    void destroy();
}
