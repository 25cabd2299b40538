// Stand-in for the PRDownloader library as the app renamed it (com.downloadersp, not served): the state of a download.
package com.downloadersp;

public enum Status {
    QUEUED, RUNNING, PAUSED, COMPLETED, CANCELLED, UNKNOWN
}
