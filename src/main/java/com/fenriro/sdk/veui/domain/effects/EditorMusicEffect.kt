package com.fenriro.sdk.veui.domain.effects

import android.net.Uri
import android.os.ParcelUuid

import com.fenriro.sdk.core.domain.SoundRawData
import com.fenriro.sdk.core.effects.IEqualizerEffect
import com.fenriro.sdk.ve.player.MusicEffect

/**
 * Editor music effect
 *
 * Data class for description all attributes of the music.
 *
 * Use [positionRange] for retrieve start and end of the music, related to source media
 * content.
 *
 * @see [TimedEffect]
 *
 * @property sourceTitle source title of the music track
 * @property sourceDurationMs source duration of the music track
 * @property waveData sound wave data of the music track
 * @property type type of the music (i.e. sound from video)
 * @property initialUri initial value of the [sourceUri]
 */
data class EditorMusicEffect(
    override val uuid: ParcelUuid,
    override val sourceUri: Uri,
    override val effectDurationMs: Long,
    override val startOnSourceMs: Long,
    override val startOnTimelineMs: Long,
    override val volume: Float,
    override val timelineIndex: Int,
    override val playUri: Uri,
    override val normalSpeedEffectDurationMs: Long,
    override val equalizerEffect: IEqualizerEffect?,
    val sourceTitle: String,
    val sourceDurationMs: Long,
    val waveData: SoundRawData?,
    val type: MusicEffectType,
    val initialUri: Uri = sourceUri
) : MusicEffect, TimedEffect
