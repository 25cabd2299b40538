package com.fenriro.sdk.core.domain

import android.net.Uri

/**
 * Interface with needed methods to extract data from music file
 */
interface MusicDataExtractor {
    /**
     * Method to extract raw data from music file
     * @param uri - music uri where sound exists
     * @param reduce - need reduce size of dataset for raw container or not
     * @return SoundRawData which represents raw data of music file
     */
    suspend fun extractRawData(uri: Uri, reduce: Boolean): SoundRawData

    /**
     * Method to extract duration from music file
     * @param uri - music uri
     * @return how much ms music has
     */
    suspend fun extractDurationMs(uri: Uri): Long
}
