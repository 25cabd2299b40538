/*
 * Narrows Volley's response listener to JSON object replies. ChatNetworkController implements it.
 */
package com.zalvevio.network;

import com.zalvevio.volleysp.Response;

import org.json.JSONObject;

public interface VolleyDataReceivedListener extends Response.Listener<JSONObject> {
    void onResponse(JSONObject jsonString);
}
