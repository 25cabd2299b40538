package com.fenriro.sdk.ve.flow.analytics

import android.util.Log
import com.fenriro.sdk.core.analytics.AppAnalytics
import com.fenriro.sdk.core.analytics.AppAnalyticsEvent

/** Analytics reporter which is used for logging analytics event locally */
internal class LogAnalyticsReporter : AppAnalytics.Reporter {
    /**
     * Logs every event through its toString, including those FenriroAnalyticsReporter drops.
     */
    override fun report(event: AppAnalyticsEvent) {
        Log.d(TAG, "Report event: $event")
    }

    companion object {
        private const val TAG = "LogAnalyticsReporter"
    }
}
