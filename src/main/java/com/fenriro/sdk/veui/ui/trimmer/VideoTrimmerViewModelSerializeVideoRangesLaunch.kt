/*
 * Saves a copy of the current video ranges, with predefined, through the session helper.
 */
package com.fenriro.sdk.veui.ui.trimmer

internal suspend fun VideoTrimmerViewModel.serializeVideoRangesLaunch() {
    editorSessionHelper.saveTrimmerSession(currentVideoRecordRanges.toList(), predefined)
}
