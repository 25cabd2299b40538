/*
 * Callback for chat network replies, delivered as plain text, a JSON array or a JSON object, plus
 * an error string.
 */
package com.zalvevio.network;

import org.json.JSONArray;
import org.json.JSONObject;

public interface ChatDataListener {
    void onDataReceived(String  data);

    void onDataReceived(JSONArray data);

    void onDataReceived(JSONObject data);

    void OnError(String error);
}
