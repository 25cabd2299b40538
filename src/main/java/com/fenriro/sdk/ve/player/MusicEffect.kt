/*
 * Describes a music track on a timeline: its URIs, volume, start positions, durations and an
 * optional equalizer.
 */
package com.fenriro.sdk.ve.player

import android.net.Uri
import android.os.ParcelUuid

import com.fenriro.sdk.core.effects.IEqualizerEffect

interface MusicEffect {
    val uuid: ParcelUuid
    val sourceUri: Uri
    val volume: Float
    val startOnSourceMs: Long
    val normalSpeedEffectDurationMs: Long
    val effectDurationMs: Long
    val startOnTimelineMs: Long
    val playUri: Uri
    val equalizerEffect: IEqualizerEffect?
}
