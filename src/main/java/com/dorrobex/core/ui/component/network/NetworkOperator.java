package com.dorrobex.core.ui.component.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.operator.registry.OperatorAdapter;
import com.dorrobex.script.CallbackHolder;
import com.dorrobex.script.FunctionInvoker;
import com.evdavex.net.client.DefaultRequest;
import com.evdavex.net.client.RequestParams;
import com.evdavex.net.client.TimeoutRequest;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The "$network" type: HTTP requests over a Volley queue of its own. request {url, method (get,
 * post, put, delete), headers, data, timeout (seconds), callback} sends the default headers plus
 * the given ones and calls callback(body, null) or callback(null, {statusCode, msg}) on the main
 * thread. Releasing the object cancels its requests and stops the queue.
 */
public class NetworkOperator extends OperatorAdapter<RequestQueue> {

    private final ModuleContext context;

    public NetworkOperator(ModuleContext context) {
        this.context = context;
    }

    @Override
    public String getType() {
        return "$network";
    }

    @Override
    public RequestQueue createObject(String id, JsonMap options) {
        // Each script object gets its own queue. Requests of different objects never share or
        // cancel one another.
        return Volley.newRequestQueue(context.getContext());
    }

    @Override
    public Object invoke(RequestQueue queue, String method, JsonMap args, CallbackHolder cb) {
        if ("request".equals(method)) {
            // Any other method name is ignored. The response reaches the script only through
            // callback, never as a return value.
            queue.add(createRequest(args));
        }
        return null;
    }

    @Override
    public void onRelease(RequestQueue queue) {
        // Cancel runs before stop so that requests still queued or in flight deliver nothing to
        // the callback after release.
        queue.cancelAll(request -> true);
        queue.stop();
    }

    private static int methodCode(String method) {
        // Matching ignores case. A missing or unknown method, such as "patch", becomes GET.
        switch (method == null ? "get" : method.toLowerCase()) {
            case "post":
                return Request.Method.POST;
            case "put":
                return Request.Method.PUT;
            case "delete":
                return Request.Method.DELETE;
            default:
                return Request.Method.GET;
        }
    }

    private Request<String> createRequest(JsonMap args) {
        final String url = args.getString("url");
        final String data = args.getString("data");
        final FunctionInvoker callback = (FunctionInvoker) args.get("callback");
        final RequestParams params = new RequestParams(methodCode(args.getString("method")), url);
        JsonMap headers = args.getObject("headers");
        if (headers != null) {
            for (String key : headers.keys()) {
                // A header whose value reads as null is left out rather than sent empty.
                if (headers.getString(key) != null) {
                    params.addHeader(key, headers.getString(key));
                }
            }
        }
        // Without a callback, the request is still sent and its result is dropped.
        params.setListener((Response.Listener<String>) body -> {
            if (callback != null) {
                callback.invoke(body, null);
            }
        });
        Response.ErrorListener errorListener = error -> {
            if (callback != null) {
                callback.invoke(null, errorDetail(error));
            }
        };
        StringRequest request = new StringRequest(params.getCode(), url, params.getListener(), errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The defaults go in first and the given headers are put over them, so a script
                // header with an equal key replaces the default.
                DefaultRequest all = DefaultRequest.createDefault();
                // HttpURLConnection leaves a body it was asked to gzip compressed; let it ask itself.
                all.removeIgnoreCase("Accept-Encoding");
                all.putAll(params.getHeaders());
                return all;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // data is sent as UTF-8 whatever the method is. Without data, the superclass body
                // is used.
                return data != null ? data.getBytes(StandardCharsets.UTF_8) : super.getBody();
            }
        };
        TimeoutRequest policy = new TimeoutRequest();
        // timeout is in seconds and is 0 when not given.
        policy.setTimeoutSeconds(args.getInteger("timeout", 0));
        request.setRetryPolicy(policy);
        return request;
    }

    private static Map<String, Object> errorDetail(VolleyError error) {
        Map<String, Object> detail = new HashMap<>();
        // statusCode is 0 when no HTTP response arrived, for example on a timeout or a failed
        // connection.
        detail.put("statusCode", error.networkResponse != null ? error.networkResponse.statusCode : 0);
        // A null message becomes the text "null", so msg is never null.
        detail.put("msg", String.valueOf(error.getMessage()));
        return detail;
    }
}
