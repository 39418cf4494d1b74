package com.uzmap.pkg.uzcore;

/**
 * An object a page window exposes to its page under a channel name.
 */
public interface JsInterface {
}
