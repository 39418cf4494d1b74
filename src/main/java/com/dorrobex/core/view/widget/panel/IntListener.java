/*
 * Callback that receives a single integer value on each change.
 */
package com.dorrobex.core.view.widget.panel;

interface IntListener {
    void onChange(int count);
}
