// Stand-in for the PRDownloader library as the app renamed it (com.downloadersp, not served): starts downloads of a URL into a file of a folder, and tells their state by id.
package com.downloadersp;

import android.content.Context;

import com.downloadersp.request.DownloadRequest;
import com.downloadersp.request.DownloadRequestBuilder;

import org.json.JSONObject;

public final class PRDownloader {

    private PRDownloader() {
    }

    public static void initialize(Context context) {
    }

    public static void initialize(Context context, PRDownloaderConfig config) {
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName, null);
    }

    /**
     * A download whose request sends the JSON object as its body (a POST) and hands it back to the listener.
     */
    public static DownloadRequestBuilder download(String url, String dirPath, String fileName, JSONObject requestObject) {
        return new DownloadRequestBuilder(url, dirPath, fileName, requestObject);
    }

    public static Status getStatus(int downloadId) {
        return DownloadRequest.getStatus(downloadId);
    }

    public static void pause(int downloadId) {
        DownloadRequest.pause(downloadId);
    }

    public static void cancelAll() {
        DownloadRequest.cancelAll();
    }
}
