/*
 * Request subclass that hands the reply bytes through unchanged. parseResponse keeps the headers
 * and returns the body, and deliverResponse passes that body to the listener.
 */
package com.zalvevio.network;

import com.zalvevio.volleysp.Request;
import com.zalvevio.volleysp.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * Downloads a file: the reply body comes back as raw bytes, with the response headers kept.
 */
public class InputStreamVolleyRequest extends Request<byte[]> {

    private final Response.Listener<byte[]> listener;
    private final Map<String, String> params;
    /**
     * Null until parseResponse runs; after that it holds the headers of the reply whose bytes were
     * parsed.
     */
    public Map<String, String> responseHeaders;

    public InputStreamVolleyRequest(int method, String url, Response.Listener<byte[]> listener,
                                    Response.ErrorListener errorListener, HashMap<String, String> params) {
        super(method, url, errorListener);
        this.listener = listener;
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        // Returns the map given to the constructor as is, so a null map is returned as null.
        return params;
    }

    @Override
    protected byte[] parseResponse(byte[] data, Map<String, String> headers) {
        responseHeaders = headers;
        return data;
    }

    @Override
    protected void deliverResponse(byte[] response) {
        listener.onResponse(response);
    }
}
