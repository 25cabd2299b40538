/*
 * Casts a generic response object to JSONObject and passes it to the listener's onResponse. Any
 * other type throws ClassCastException.
 */
package com.zalvevio.network;

import org.json.JSONObject;

public final class VolleyDataReceivedListener$_CC {
    public static void $default$onResponse(VolleyDataReceivedListener volleyDataReceivedListener, Object obj) {
        volleyDataReceivedListener.onResponse((JSONObject) obj);
    }
}
