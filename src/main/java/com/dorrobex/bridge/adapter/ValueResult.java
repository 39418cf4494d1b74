/*
 * Result subtype with no members of its own, used as the return type of
 * AbstractBridge.createResult(Request).
 */
package com.dorrobex.bridge.adapter;

import com.dorrobex.core.component.widget.frame.Result;

public interface ValueResult extends Result{


}
