/*
 * Base of the handlers the dispatcher consults. supports claims API names and handle runs a
 * claimed one, returning an ApiResult for a synchronous answer or null.
 */
package com.uzmap.pkg.uzcore.uzmodule.handler;

import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.api.ApiParams;
import com.uzmap.pkg.uzcore.uzmodule.bridge.ApiResult;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiHandler {

    protected UZModule module;

    public ApiHandler(UZModule module) {
        this.module = module;
    }

    public abstract ApiResult handle(String apiName, ApiParams params);

    /**
     * A subclass that does not override this is never chosen by the dispatcher.
     */
    public boolean supports(String apiName) {
        return false;
    }

    /** A result or error of names and values, in pairs; a null value leaves its name out. */
    protected static JSONObject json(Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            // Reads the arguments two at a time. An odd count throws
            // ArrayIndexOutOfBoundsException at the last name, and a name that is not a String
            // throws ClassCastException; neither is caught here.
            for (int i = 0; i < pairs.length; i += 2) {
                json.putOpt((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
