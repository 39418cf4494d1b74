/*
 * Routes an API call to the first registered handler that claims the name given in the
 * apiMethodName parameter. Each dispatcher builds its four handlers once, in a fixed order, so
 * when two handlers claim the same name the earlier one wins. dispatch discards the handler's
 * answer, while dispatchForResult returns it, or null when no handler matches.
 */
package com.uzmap.pkg.uzcore.uzmodule.handler;

import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.api.ApiParams;
import com.uzmap.pkg.uzcore.uzmodule.bridge.ApiResult;

import java.util.ArrayList;
import java.util.List;

public class ApiDispatcher {

    private List<ApiHandler> handlers;

    private UZModule module;

    public ApiDispatcher(UZModule module) {
        this.module = module;
        registerHandlers();
    }

    private ApiHandler findHandler(String apiName) {
        // A missing name matches nothing, which also keeps null out of the handlers' string
        // switches, where it would throw.
        if (apiName != null) {
            for (ApiHandler handler : handlers) {
                if (handler.supports(apiName)) {
                    return handler;
                }
            }
        }
        return null;
    }

    private void registerHandlers() {
        // The order matters: findHandler stops at the first match.
        handlers = new ArrayList<>();
        handlers.add(new SystemInfoHandler(module));
        handlers.add(new NavigationApiHandler(module));
        handlers.add(new NetworkApiHandler(module));
        handlers.add(new StorageApiHandler(module));
    }

    public final void dispatch(ApiParams params) {
        String apiName = params.optString("apiMethodName");
        ApiHandler handler = findHandler(apiName);
        if (handler != null) {
            handler.handle(apiName, params);
        }
    }

    public final ApiResult dispatchForResult(ApiParams params) {
        String apiName = params.optString("apiMethodName");
        ApiHandler handler = findHandler(apiName);
        return handler != null ? handler.handle(apiName, params) : null;
    }

}
