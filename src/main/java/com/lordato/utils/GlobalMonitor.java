/*
 * Counts FileDownloader activity through the one shared instance returned by getImpl, and logs
 * through the app's Log. A batch request adds its task count to requestCount, and a single request
 * adds one. A started task raises startedCount, and a finished task raises overCount and logs it
 * against the requests, for example "task over: url (3/5, started 4)".
 */
package com.lordato.utils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadMonitor;

/**
 * Watches every FileDownloader task of the app and counts the tasks requested, started and over.
 */
public class GlobalMonitor implements FileDownloadMonitor.IMonitor {
    private static final GlobalMonitor INSTANCE = new GlobalMonitor();
    private int requestCount;
    private int startedCount;
    private int overCount;

    public static GlobalMonitor getImpl() {
        return INSTANCE;
    }

    @Override
    public void onRequestStart(int count, boolean serial, FileDownloadListener listener) {
        requestCount += count;
        Log.d("GlobalMonitor", "request start: " + count + (serial ? " serial" : " parallel"));
    }

    @Override
    public void onRequestStart(BaseDownloadTask task) {
        requestCount++;
    }

    @Override
    public void onTaskBegin(BaseDownloadTask task) {
        Log.d("GlobalMonitor", "task begin: " + task.getUrl());
    }

    @Override
    public void onTaskStarted(BaseDownloadTask task) {
        startedCount++;
    }

    @Override
    public void onTaskOver(BaseDownloadTask task) {
        overCount++;
        // overCount/requestCount reads as tasks finished out of those requested since the monitor
        // was created; nothing here resets the counters.
        Log.d("GlobalMonitor", "task over: " + task.getUrl() + " (" + overCount + "/" + requestCount + ", started " + startedCount + ")");
    }
}
