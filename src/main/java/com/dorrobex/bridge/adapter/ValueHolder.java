package com.dorrobex.bridge.adapter;

/**
 * Base of the holder types that value adapters nest; it declares nothing of its own.
 */
public class ValueHolder {
}
