// Stand-in for the PRDownloader library as the app renamed it (com.downloadersp, not served): told when a download starts or resumes.
package com.downloadersp;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
