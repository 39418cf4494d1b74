package com.uzmap.pkg.uzcore.uzmodule.param;

/**
 * How a window looks.
 */
public class WindowStyle {
}
