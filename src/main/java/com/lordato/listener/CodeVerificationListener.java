/*
 * Delivers a raw JSONObject response, or reports a connection error with no detail.
 */
package com.lordato.listener;

import org.json.JSONObject;

public interface CodeVerificationListener {
    void onDataReceived(JSONObject response);
    void onConnectionError();
}
