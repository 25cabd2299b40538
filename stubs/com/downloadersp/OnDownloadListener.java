// Stand-in for the PRDownloader library as the app renamed it (com.downloadersp, not served): told when a download
// ends. Callers implement either the plain pair or the pair that also receives the request's JSON object; the JSON
// ones hand on to the plain ones.
package com.downloadersp;

import org.json.JSONObject;

public interface OnDownloadListener {
    default void onDownloadComplete() {
    }

    default void onError(Error error) {
    }

    default void onDownloadComplete(JSONObject requestObject) {
        onDownloadComplete();
    }

    default void onError(Error error, JSONObject requestObject) {
        onError(error);
    }
}
