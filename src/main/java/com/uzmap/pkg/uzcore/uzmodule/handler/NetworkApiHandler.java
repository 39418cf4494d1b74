package com.uzmap.pkg.uzcore.uzmodule.handler;

import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.api.ApiParams;
import com.uzmap.pkg.uzcore.uzmodule.bridge.ApiResult;

/**
 * Claims the network API names so they resolve to this handler; every branch currently does
 * nothing and returns null.
 */
public class NetworkApiHandler extends ApiHandler {
    public NetworkApiHandler(UZModule module) {
        super(module);
    }

    @Override
    public ApiResult handle(String apiName, ApiParams params) {
        switch (apiName) {
            case "request":
                break;
            case "downloadFile":
                break;
            case "uploadFile":
                break;
            case "createTCPSocket":
                break;
            case "createUDPSocket":
                break;
            case "connectSocket":
                break;
        }
        return null;
    }

    @Override
    public boolean supports(String apiName) {
        // A null apiName would throw here, since switch on a String needs a value; findHandler
        // filters null out first.
        switch (apiName) {
            case "request":
            case "downloadFile":
            case "uploadFile":
            case "createTCPSocket":
            case "createUDPSocket":
            case "connectSocket":
                return true;
        }
        return false;
    }
}
