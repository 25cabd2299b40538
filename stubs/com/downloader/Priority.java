// Stand-in for the PRDownloader library (com.downloader, not served): the priority of a download.
package com.downloader;

public enum Priority {
    LOW, MEDIUM, HIGH, IMMEDIATE
}
