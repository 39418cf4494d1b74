package com.uzmap.pkg.uzcore;

/**
 * Base of the plain objects exposed to pages beside the module bridge.
 */
public abstract class JsInterfaceObject implements JsInterface {
}
