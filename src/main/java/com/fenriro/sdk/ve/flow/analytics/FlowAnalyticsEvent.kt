/*
 * Defines the editor-flow events: opening, which carries the entry point, and a single
 * initialization object.
 */
package com.fenriro.sdk.ve.flow.analytics

import com.fenriro.sdk.core.analytics.AppAnalyticsEvent
import com.fenriro.sdk.ve.flow.EntryPoint

/** Analytics events of the video editor flow. */
sealed class FlowAnalyticsEvent : AppAnalyticsEvent {
    data class VideoEditorOpened(val entryPoint: EntryPoint) : FlowAnalyticsEvent()
    object VideoEditorInitialized : FlowAnalyticsEvent()
}
