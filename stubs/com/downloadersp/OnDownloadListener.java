// Stand-in for the PRDownloader library as the app renamed it (com.downloadersp, not served): told when a download
// ends, with the JSON object of its request.
package com.downloadersp;

import org.json.JSONObject;

public interface OnDownloadListener {
    void onDownloadComplete(JSONObject requestObject);

    void onError(Error error, JSONObject requestObject);
}
