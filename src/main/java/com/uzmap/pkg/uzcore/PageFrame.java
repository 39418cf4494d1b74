package com.uzmap.pkg.uzcore;

/**
 * The frame a page view is shown in.
 */
public interface PageFrame {
    /**
     * True once the frame has been closed; the frame decides what closing means.
     */
    boolean isClosed();
}
