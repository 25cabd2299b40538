/*
 * Converts a music effect into `TrackData` from its inner uuid, source title and source URI.
 */
package com.fenriro.android.sdk.ve.timeline.music.domain

import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect

fun EditorMusicEffect.getTrackData() = TrackData(uuid.uuid, sourceTitle, sourceUri)
