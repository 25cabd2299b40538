// Stand-in for the repackaged VolleyPlus library (not served): a request that sends a JSON object as its body and reads a JSON object back.
package com.zalvevio.volleysp.request;

import com.zalvevio.volleysp.Request;
import com.zalvevio.volleysp.Response;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class JsonObjectRequest extends Request<JSONObject> {

    private final JSONObject body;
    private final Response.Listener<JSONObject> listener;

    public JsonObjectRequest(int method, String url, JSONObject body, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.body = body;
        this.listener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        return body == null ? null : body.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected JSONObject parseResponse(byte[] data, Map<String, String> headers) throws Exception {
        return new JSONObject(new String(data, StandardCharsets.UTF_8));
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        if (listener != null) listener.onResponse(response);
    }
}
