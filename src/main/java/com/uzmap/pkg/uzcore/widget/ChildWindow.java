package com.uzmap.pkg.uzcore.widget;

/**
 * A window opened inside another window.
 */
public interface ChildWindow {
}
