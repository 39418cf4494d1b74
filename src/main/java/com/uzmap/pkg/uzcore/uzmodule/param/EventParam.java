package com.uzmap.pkg.uzcore.uzmodule.param;

/**
 * An event a window is asked to send.
 */
public class EventParam {
}
