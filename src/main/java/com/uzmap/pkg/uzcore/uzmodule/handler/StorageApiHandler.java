/*
 * Maps each storage API name onto the shared LocalStorage singleton, which is fetched again on
 * every call. The async names answer through the params' success or error callback and return
 * null. The Sync names return an ApiResult or nothing. An unknown name falls through to null with
 * no callback.
 */
package com.uzmap.pkg.uzcore.uzmodule.handler;

import com.uzmap.pkg.uzcore.util.LocalStorage;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.api.ApiParams;
import com.uzmap.pkg.uzcore.uzmodule.bridge.ApiResult;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers both the async and Sync forms of the storage APIs over LocalStorage, the store of the
 * pages' localStorage: {key, data}, data kept as text. getStorage answers {data}, or an error
 * when the key holds nothing; the Sync forms return the value (getStorageSync "" for nothing).
 */
public class StorageApiHandler extends ApiHandler {


    public StorageApiHandler(UZModule module) {
        super(module);
    }

    @Override
    public ApiResult handle(String apiName, ApiParams params) {
        LocalStorage store = LocalStorage.getInstance();
        // Read for every name, even the ones that take no key.
        String key = params.optString("key");
        switch (apiName) {
            case "setStorage":
                store.putString(key, params.optString("data"));
                params.success(new JSONObject());
                break;
            case "getStorage":
                String data = store.getString(key);
                // A key holding an empty string is reported the same way as a missing key.
                if (data.isEmpty()) {
                    ((UZModuleContext) params).error(json("msg", "no data under " + key));
                } else {
                    params.success(json("data", data));
                }
                break;
            case "removeStorage":
                store.remove(key);
                params.success(new JSONObject());
                break;
            case "clearStorage":
                store.clearAll();
                params.success(new JSONObject());
                break;
            // The Sync setters and removers return null, so the script gets no confirmation beyond
            // the call returning.
            case "setStorageSync":
                store.putString(key, params.optString("data"));
                break;
            case "getStorageSync":
                // Unlike getStorage, an empty or missing value is not an error here; the stored
                // text comes back as it is.
                return new ApiResult(store.getString(key));
            case "removeStorageSync":
                store.remove(key);
                break;
            case "clearStorageSync":
                store.clearAll();
                break;
            case "getStorageInfo":
                params.success(info(store));
                break;
            case "getStorageInfoSync":
                return new ApiResult(info(store));
        }
        return null;
    }

    /** {keys, currentSize}: the stored keys and the size of keys and values in KB, rounded up. */
    private static JSONObject info(LocalStorage store) {
        JSONArray keys = new JSONArray();
        int size = 0;
        for (Map.Entry<String, ?> entry : store.getAll().entrySet()) {
            keys.put(entry.getKey());
            // Size counts characters, not bytes, and each value in its String.valueOf form, so a
            // null value counts as 4.
            size += entry.getKey().length() + String.valueOf(entry.getValue()).length();
        }
        // Adding 1023 rounds up: 1 to 1024 characters give 1, 1025 give 2, and an empty store
        // gives 0.
        return json("keys", keys, "currentSize", (size + 1023) / 1024);
    }

    @Override
    public boolean supports(String apiName) {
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
