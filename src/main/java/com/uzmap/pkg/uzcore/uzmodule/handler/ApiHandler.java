package com.uzmap.pkg.uzcore.uzmodule.handler;

import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.api.ApiParams;
import com.uzmap.pkg.uzcore.uzmodule.bridge.ApiResult;

/**
 * One handler covers a set of API names; ApiDispatcher asks supports before it calls handle.
 */
public abstract class ApiHandler {

    protected UZModule module;

    public ApiHandler(UZModule module) {
        this.module = module;
    }

    public abstract ApiResult handle(String apiName, ApiParams params);

    /**
     * By default no name is supported, so a subclass that does not override this is never chosen.
     */
    public boolean supports(String apiName) {
        return false;
    }
}
