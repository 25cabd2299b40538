/*
 * Re-declares Volley's error callback so ChatNetworkController can implement one shared error
 * handler.
 */
package com.zalvevio.network;

import com.zalvevio.volleysp.Response;
import com.zalvevio.volleysp.error.VolleyError;

public interface VolleyErrorListener extends Response.ErrorListener {
    @Override
    void onErrorResponse(VolleyError error);
}
