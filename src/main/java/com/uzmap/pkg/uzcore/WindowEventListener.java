package com.uzmap.pkg.uzcore;

/**
 * Told of a window's events.
 */
public interface WindowEventListener {
}
