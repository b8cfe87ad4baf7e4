/*
 * A Volley StringRequest sent as POST (method code 1) at HIGH priority, unless the public priority
 * field is changed before the request is queued.
 */
package com.peltelio.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class ParamStringRequest extends StringRequest {
    public Map<String, String> params;
    public Request.Priority priority = Request.Priority.HIGH;

    public ParamStringRequest(String url, Map<String, String> postParams, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(1, url, listener, errorListener);
        this.params = postParams;
    }

    /**
     * Each call builds a new empty map, so anything added to the returned map is lost.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return new HashMap<>();
    }

    /**
     * Returns the map given to the constructor itself, not a copy.
     */
    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public Request.Priority getPriority() {
        return priority;
    }
}
