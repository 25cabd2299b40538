/*
 * On a thumb click the video at that position is selected; when selection returns false, the done
 * action runs.
 */
package com.fenriro.sdk.veui.ui.trimmer

internal fun VideoTrimmerFragment.thumbClickListener(): (Int) -> Unit = { position ->
    if (!trimmerViewModel.thumbSelectVideo(position)) {
        performDoneAction()
    }
}
