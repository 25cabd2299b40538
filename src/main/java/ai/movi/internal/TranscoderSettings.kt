/*
 * Immutable transcoding options: quality, output URI, and flags to include audio and video, all
 * with defaults.
 */
package ai.movi.internal

import ai.movi.Quality

import android.net.Uri

class TranscoderSettings (val quality: Quality = Quality.MID,
                          val outPath: Uri = Uri.parse(""),
                          val enableAudio: Boolean = true,
                          val enableVideo: Boolean = true)
