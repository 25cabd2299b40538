// Stand-in for the PRDownloader library (com.downloader, not served): the headers and priority of a download before it is built.
package com.downloader.request;

import com.downloader.Priority;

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
