package com.uzmap.pkg.ext.web;

import java.util.Map;

/**
 * How a page is loaded: the request headers sent with its address.
 */
public class LoadParams {
    /**
     * Kept as given, not copied, so later changes to the map reach the load.
     */
    public Map<String, String> headers;

    public LoadParams(Map<String, String> headers) {
        this.headers = headers;
    }
}
