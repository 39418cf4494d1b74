/*
 * Declares module operations: building Result and Handle objects from JsonMap arguments, looking
 * up objects by operator name or code, invoking operator functions and storing string pairs.
 */
package com.dorrobex.core.module;

import com.dorrobex.core.component.widget.frame.Handle;
import com.dorrobex.core.component.widget.frame.Result;
import com.dorrobex.core.JsonMap;

public interface ModuleApi {

    Result createResult(JsonMap arg);
    Handle createHandle(JsonMap arg);

    Object get(String operatorName);
    Object getAt(int code);
    Object getAt(int code, JsonMap subCode);
    Object invoke(String operatorName, String functionName);
    Object invoke(String operatorName, String functionName, JsonMap arg);

    void store(String key, String value);
}
