// Stand-in for the PRDownloader library as the app renamed it (com.downloadersp, not served): told of the bytes received.
package com.downloadersp;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
