// Stand-in for the PRDownloader library (com.downloader, not served): told when a download starts or resumes.
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
