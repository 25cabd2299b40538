package com.fenriro.sdk.core.data

import com.fenriro.sdk.core.media.VideoDetails

/**
 * One screen's stored session: which screen, its videos and its music.
 */
class Session(
    val type: SessionType,
    ranges: List<VideoDetails>,
    music: TrackData?
) {
    val videoRecords: List<VideoDetails> = ranges
    val musicTrack: TrackData? = music
}
