package com.fenriro.android.sdk.ve.timeline.music

import android.net.Uri
import android.os.ParcelUuid
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.veui.domain.VoiceRecord
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import java.io.File
import java.util.UUID

/** The voice take as a VOICE effect on the first row, from its start to its stop position. */
internal fun VoiceRecord.toMusicEffect(): EditorMusicEffect {
    val uri = Uri.fromFile(File(voiceRecordingFilepath))
    val durationMs = stopPositionMs - startPositionMs
    return EditorMusicEffect(
        id, uri, durationMs, 0L, startPositionMs, 1f, 0, uri, durationMs, null, "", durationMs, null,
        MusicEffectType.VOICE
    )
}

/** The track as a TRACK effect on [timelineIndex] between the two timeline positions; a null [uuid] gets a new one. */
internal fun TrackData.toMusicEffect(
    uuid: ParcelUuid?,
    timelineIndex: Int,
    startOnTimelineMs: Long,
    endOnTimelineMs: Long
): EditorMusicEffect {
    val durationMs = endOnTimelineMs - startOnTimelineMs
    return EditorMusicEffect(
        uuid ?: ParcelUuid(UUID.randomUUID()), localUri, durationMs, 0L, startOnTimelineMs, 1f, timelineIndex,
        localUri, durationMs, null, title, durationMs, null, MusicEffectType.TRACK
    )
}
