package com.uzmap.pkg.uzcore.uzmodule.handler;

import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.api.ApiParams;
import com.uzmap.pkg.uzcore.uzmodule.bridge.ApiResult;

/**
 * Takes the navigation names away from any later handler; handle returns null for all of them and
 * does nothing.
 */
public class NavigationApiHandler extends ApiHandler {


    public NavigationApiHandler(UZModule module) {
        super(module);
    }

    @Override
    public boolean supports(String apiName) {
        // Keep this list in step with the cases in handle, or a name that is claimed here is never
        // handled.
        switch (apiName) {
            case "navigateTo":
            case "navigateBack":
            case "redirectTo":
            case "reLaunch":
            case "switchTab":
                return true;
        }
        return false;
    }

    @Override
    public ApiResult handle(String apiName, ApiParams params) {
        switch (apiName){
            case "navigateTo":
                break;
            case "navigateBack":
                break;
            case "switchTab":
                break;
            case "redirectTo":
                break;
            case "reLaunch":
                break;
        }
        return null;
    }


}
