/*
 * Defines the editor's analytics events; the export-finished event carries a list with one record
 * per exported video, covering timing, frame size, applied effects and music effects.
 */
package com.fenriro.sdk.ve.analytics

import android.util.Size
import com.fenriro.sdk.core.analytics.AppAnalyticsEvent
import com.fenriro.sdk.ve.effects.Effects
import com.fenriro.sdk.ve.player.MusicEffect

internal sealed class EditorAnalyticsEvent : AppAnalyticsEvent {

    /**
     * Log details about exported videos
     */
    data class ExportFinished(val info: List<VideoInfo>) : EditorAnalyticsEvent() {

        /**
         * Plain value holder, so its fields are taken as given with no range or emptiness checks.
         */
        data class VideoInfo(
            val exportTaskDurationMs: Long,
            val exportedVideoDurationMs: Long,
            val size: Size,
            val effects: Effects,
            val musicEffects: List<MusicEffect>
        )
    }
}
