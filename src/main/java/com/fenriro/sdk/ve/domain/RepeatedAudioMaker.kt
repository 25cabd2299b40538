package com.fenriro.sdk.ve.domain

import java.io.File

/**
 * Implementations suspend; loopCount is a Double, so fractional counts such as 2.5 are
 * expressible.
 */
interface RepeatedAudioMaker {
    /**
     * Makes audio file with repeated [source] audio file.
     *
     * @param source Initial audio file that will be repeated.
     * @param dest Final audio file with repeated [source] audio track.
     * @param loopCount How many times [source] is repeated.
     *
     * @return [File] with audio where one repeated element is [source].
     */
    suspend fun make(
        source: File,
        dest: File,
        loopCount: Double
    ): File
}
