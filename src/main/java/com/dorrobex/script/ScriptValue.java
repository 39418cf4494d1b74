/*
 * Value adapter whose string form is format(false); ScriptValueImpl adds nothing to ValueHolder.
 */
package com.dorrobex.script;

import com.dorrobex.bridge.adapter.ValueAdapter;
import com.dorrobex.bridge.adapter.ValueHolder;

public class ScriptValue extends ValueAdapter {

    public static class ScriptValueImpl extends ValueHolder {
    }

    @Override
    public final String toString() {
        return format(false);
    }
}
