// Stand-in for the PRDownloader library as the app renamed it (com.downloadersp, not served): told when a download is cancelled.
package com.downloadersp;

public interface OnCancelListener {
    void onCancel();
}
