// Stand-in for the PRDownloader library as the app renamed it (com.downloadersp, not served): the headers and priority of a download before it is built.
package com.downloadersp.request;

import com.downloadersp.Priority;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class DownloadRequestBuilder {
    final String url;
    final String dirPath;
    final String fileName;
    final JSONObject requestObject;
    final Map<String, String> headers = new LinkedHashMap<>();
    Priority priority = Priority.MEDIUM;

    public DownloadRequestBuilder(String url, String dirPath, String fileName, JSONObject requestObject) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.requestObject = requestObject;
    }

    public DownloadRequestBuilder setHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public DownloadRequestBuilder setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public DownloadRequest build() {
        return new DownloadRequest(this);
    }
}
