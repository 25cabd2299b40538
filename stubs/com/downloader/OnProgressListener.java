// Stand-in for the PRDownloader library (com.downloader, not served): told of the bytes received.
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
