// Stand-in for the PRDownloader library as the app renamed it (com.downloadersp, not served): the priority of a download.
package com.downloadersp;

public enum Priority {
    LOW, MEDIUM, HIGH, IMMEDIATE
}
