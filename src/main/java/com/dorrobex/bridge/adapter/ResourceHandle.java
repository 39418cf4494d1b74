/*
 * Handle subtype with no members of its own, used as the return type of
 * AbstractBridge.createHandle(Request).
 */
package com.dorrobex.bridge.adapter;

import com.dorrobex.core.component.widget.frame.Handle;

public interface ResourceHandle extends Handle{


}
