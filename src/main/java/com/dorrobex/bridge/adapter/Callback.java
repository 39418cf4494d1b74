package com.dorrobex.bridge.adapter;

/**
 * Told when a frame group shows another frame.
 */
public interface Callback {
    /**
     * index and name identify the frame now shown.
     */
    void onFrameChanged(int index, String name);
}
