// Stand-in for the repackaged VolleyPlus library (not served): a request whose reply is text.
package com.zalvevio.volleysp.request;

import com.zalvevio.volleysp.Request;
import com.zalvevio.volleysp.Response;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class StringRequest extends Request<String> {

    private final Response.Listener<String> listener;

    public StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected String parseResponse(byte[] data, Map<String, String> headers) {
        // Always UTF-8 here; Volley instead takes the Content-Type charset, else ISO-8859-1.
        return new String(data, StandardCharsets.UTF_8);
    }

    @Override
    protected void deliverResponse(String response) {
        if (listener != null) listener.onResponse(response);
    }
}
