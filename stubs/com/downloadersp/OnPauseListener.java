// Stand-in for the PRDownloader library as the app renamed it (com.downloadersp, not served): told when a download is paused.
package com.downloadersp;

public interface OnPauseListener {
    void onPause();
}
