/*
 * Reports int progress values and, through a separate call, that progress has finished.
 */
package com.lordato.listener;

public interface progressBarUpdateListener {
    void updateProgressBar(int progress);
    void progressFinish();
}
