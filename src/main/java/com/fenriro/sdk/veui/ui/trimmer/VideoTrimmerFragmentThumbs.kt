/*
 * Suspending collectors that push thumbnail bitmaps from the view model's flows into the single
 * trimmer view and the timeline view. Each one suspends until its flow ends or the calling
 * coroutine is cancelled.
 */
package com.fenriro.sdk.veui.ui.trimmer

import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.ui.widget.TrimmerView
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineContainerView
import kotlinx.coroutines.flow.collect

internal suspend fun VideoTrimmerFragment.collectSingleTrimmerThumbs(
    model: VideoTrimmerViewModel,
) {
    model.singleTrimmerThumbBitmapData.collect {
        // The `!!` throws if a bitmap arrives after the view is destroyed, so collect within the
        // view's lifetime.
        view?.findViewById<TrimmerView>(R.id.singleTrimmerView)!!.setIndexedThumbBitmap(it)
    }
}

internal suspend fun VideoTrimmerFragment.collectTimelineThumbs(
    model: VideoTrimmerViewModel,
) {
    model.timelineThumbBitmapData.collect {
        view?.findViewById<TimelineContainerView>(R.id.trimmerTimelineView)!!.setThumbBitmap(it)
    }
}
