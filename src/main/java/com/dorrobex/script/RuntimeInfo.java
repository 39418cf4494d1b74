/*
 * Name, fixed at class load, under which the script bindings global is registered.
 */
package com.dorrobex.script;

import com.evdavex.state.UniqueTextBuffer;

public class RuntimeInfo {

    public static final String runtimeVersion = UniqueTextBuffer.getBaseUrl();
}
