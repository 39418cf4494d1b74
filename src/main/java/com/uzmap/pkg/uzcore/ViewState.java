package com.uzmap.pkg.uzcore;

/**
 * States a page window reports to its host.
 */
public enum ViewState {
    /**
     * Passed to PageWindow.onStateChanged together with an extra string.
     */
    SHOWN, HIDDEN
}
