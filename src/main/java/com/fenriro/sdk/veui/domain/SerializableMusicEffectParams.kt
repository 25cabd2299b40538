/*
 * Holds one music effect's settings as read-only properties, usable wherever
 * SerializableEffectParams is expected; only equalizerEffectFilter may be null.
 */
package com.fenriro.sdk.veui.domain

import android.net.Uri
import android.os.ParcelUuid
import com.fenriro.sdk.veui.domain.effects.MusicEffectType

/**
 * As a data class, equals, hashCode and copy cover all fourteen constructor properties, so two
 * instances differing only in volume compare unequal.
 */
data class SerializableMusicEffectParams(
    val uuid: ParcelUuid,
    val sourceUri: Uri,
    val playUri: Uri,
    val equalizerEffectFilter: String?,
    override val effectDurationMs: Long,
    val startOnSourceMs: Long,
    override val startOnTimelineMs: Long,
    val volume: Float,
    val timelineIndex: Int,
    val sourceTitle: String,
    val sourceDurationMs: Long,
    val type: MusicEffectType,
    val normalSpeedEffectDurationMs: Long,
    val initialUri: Uri
) : SerializableEffectParams
