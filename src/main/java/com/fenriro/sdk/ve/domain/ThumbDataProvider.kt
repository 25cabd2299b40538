/*
 * Extends the source URI contract with a playback duration in milliseconds and a parcelable UUID
 * for the thumbnail.
 */
package com.fenriro.sdk.ve.domain

import android.os.ParcelUuid

interface ThumbDataProvider : SourceUriProvider {

    fun providePlaybackDurationMs(): Long

    fun provideThumbId(): ParcelUuid
}
