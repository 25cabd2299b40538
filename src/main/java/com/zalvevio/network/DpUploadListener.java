/*
 * Callback whose onDpUpdated method receives a JSON object result.
 */
package com.zalvevio.network;

import org.json.JSONObject;

public interface DpUploadListener {

    public void onDpUpdated(JSONObject jsonObject);
}
