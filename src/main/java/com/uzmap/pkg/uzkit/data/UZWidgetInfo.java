package com.uzmap.pkg.uzkit.data;

/**
 * The app (widget) whose pages run: whether it runs in debug mode.
 */
public class UZWidgetInfo {
    /**
     * A plain field that stays false until something sets it.
     */
    public boolean debug;
}
