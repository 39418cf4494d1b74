package com.uzmap.pkg.uzcore.uzmodule.handler;

import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.api.ApiParams;
import com.uzmap.pkg.uzcore.uzmodule.bridge.ApiResult;

/**
 * Claims both the async and Sync forms of the storage APIs; every branch of handle returns null
 * without touching storage.
 */
public class StorageApiHandler extends ApiHandler {


    public StorageApiHandler(UZModule module) {
        super(module);
    }

    @Override
    public ApiResult handle(String apiName, ApiParams params) {
        switch (apiName) {
            case "setStorage":
                break;
            case "getStorage":
                break;
            case "removeStorage":
                break;
            case "clearStorage":
                break;
            case "setStorageSync":
                break;
            case "getStorageSync":
                break;
            case "removeStorageSync":
                break;
            case "clearStorageSync":
                break;
            case "getStorageInfo":
                break;
            case "getStorageInfoSync":
                break;
        }
        return null;
    }

    @Override
    public boolean supports(String apiName) {
        // Names listed here stop the search in ApiDispatcher, so StorageApiHandler must stay the
        // only handler to claim them.
        switch (apiName) {
            case "setStorage":
            case "getStorage":
            case "removeStorage":
            case "clearStorage":
            case "setStorageSync":
            case "getStorageSync":
            case "removeStorageSync":
            case "clearStorageSync":
            case "getStorageInfo":
            case "getStorageInfoSync":
                return true;
        }
        return false;
    }
}
