package com.uzmap.pkg.uzcore.uzmodule.bridge;

import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;

/**
 * The direct result of a page API call (a Sync form) or of an attribute.
 */
public class ApiResult extends ModuleResult {

    /**
     * Quoted exactly as a ModuleResult; only the type differs.
     */
    public ApiResult(Object value) {
        super(value);
    }
}
