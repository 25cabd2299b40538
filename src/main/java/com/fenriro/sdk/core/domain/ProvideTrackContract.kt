/*
 * Mirrors the media contract for music tracks: createBundle writes the track type, the previously
 * chosen track and a minimum duration under private keys, and obtainParams reads them back into
 * Params. parseResult gives the chosen TrackData only for an OK reply.
 */
package com.fenriro.sdk.core.domain

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.os.bundleOf
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.data.TrackType

class ProvideTrackContract : ActivityResultContract<Intent?, TrackData?>() {

    companion object {
        /** Bundle key of [Parcelable] value (see [TrackData]). */
        const val EXTRA_RESULT_TRACK_DATA = "EXTRA_RESULT_TRACK_DATA"


        /**
         * Private keys are shared only by createBundle and obtainParams, so both must stay in
         * step.
         */
        private const val EXTRA_LAST_PROVIDED_TRACK = "EXTRA_LAST_PROVIDED_TRACK"
        private const val EXTRA_MIN_TRACK_DURATION_MS = "EXTRA_MIN_TRACK_DURATION_MS"
        private const val EXTRA_TRACK_TYPE = "EXTRA_TRACK_TYPE"

        fun createBundle(
            type: TrackType = TrackType.ALL,
            lastProvidedTrackData: TrackData? = null,
            minDuration: Long = 0
        ): Bundle = bundleOf(
            EXTRA_TRACK_TYPE to type,
            EXTRA_LAST_PROVIDED_TRACK to lastProvidedTrackData,
            EXTRA_MIN_TRACK_DURATION_MS to minDuration
        )

        fun obtainParams(bundle: Bundle): Params {
            // createBundle always writes a type, defaulting to ALL; this TRACK fallback applies
            // only to bundles built without it.
            val type = bundle.getSerializable(EXTRA_TRACK_TYPE) as? TrackType ?: TrackType.TRACK
            // Null when no previous track was written.
            val lastProvidedTrackData = bundle.getParcelable<TrackData>(EXTRA_LAST_PROVIDED_TRACK)
            val minDuration = bundle.getLong(EXTRA_MIN_TRACK_DURATION_MS, 0)
            return Params(type, lastProvidedTrackData, minDuration)
        }
    }

    /**
     * A null input fails with IllegalStateException.
     */
    override fun createIntent(context: Context, input: Intent?) =
        input ?: error("Can not create Intent to provide music track")

    override fun parseResult(resultCode: Int, intent: Intent?): TrackData? =
        if (resultCode == Activity.RESULT_OK) {
            // A missing extra, or a Parcelable of another type, gives null.
            intent?.getParcelableExtra<Parcelable?>(EXTRA_RESULT_TRACK_DATA) as? TrackData
        } else {
            null
        }

    data class Params(
        val type: TrackType,
        val lastProvidedTrackData: TrackData?,
        val minDuration: Long
    )
}
