/*
 * Declares one activate operation whose boolean result is defined by implementers.
 */
package com.dorrobex.bridge.adapter;

public interface Activatable {

    boolean activate();
}
