/*
 * Turns editor effects, ranges, music and volume into export settings. Each call first empties and
 * recreates the export directory. It then builds a single ExportManager.Params with a bottom-right
 * watermark, a generated file name and the resolution currently held by the resolution provider.
 * When audio export is enabled, the params also get a separate soundtrack path inside that
 * directory.
 */
package com.fenriro.sdk.export.data

import android.net.Uri
import androidx.core.net.toFile
import com.fenriro.sdk.core.media.MediaFileNameHelper
import com.fenriro.sdk.ve.domain.VideoRangeList
import com.fenriro.sdk.ve.effects.Effects
import com.fenriro.sdk.ve.effects.WatermarkAlignment
import com.fenriro.sdk.ve.effects.WatermarkBuilder
import com.fenriro.sdk.ve.ext.withWatermark
import com.fenriro.sdk.ve.player.MusicEffect
import com.fenriro.sdk.ve.processing.ExportManager

/**
 * Prepares export params
 */
class SimpleExportParamsProvider(
        private val exportDir: Uri,
        private val mediaFileNameHelper: MediaFileNameHelper,
        private val watermarkBuilder: WatermarkBuilder,
        private val exportAudioProvider: EnableExportAudioProvider,
        private val exportVideoResolutionProvider: ExportVideoResolutionProvider
) : ExportParamsProvider {

    override fun provideExportParams(
        effects: Effects,
        videoRangeList: VideoRangeList,
        musicEffects: List<MusicEffect>,
        videoVolume: Float
    ): List<ExportManager.Params> {
        // Deletes everything earlier exports left in the directory before new output is written.
        // exportDir must be a file-scheme Uri, or toFile throws.
        with(exportDir.toFile()) {
            // cleanup dir
            deleteRecursively()
            // and create it again
            mkdirs()
        }

        // When audio export is enabled, the soundtrack gets a generated file name inside
        // exportDir. Otherwise Uri.EMPTY is passed as the extra audio file.
        val exportAudioOverlayTrackUri = if (exportAudioProvider.isEnable) {
            Uri.parse(exportDir.toFile().toString())
                    .buildUpon()
                    .appendPath(mediaFileNameHelper.generateExportSoundtrackFileName())
                    .build()
        } else {
            Uri.EMPTY
        }

        // The list always holds exactly one Params entry. Debug output is on, and the resolution
        // is read again on every call.
        return listOf(
            ExportManager.Params.Builder(exportVideoResolutionProvider.videoResolution)
                .effects(
                    effects.withWatermark(
                        watermarkBuilder,
                        WatermarkAlignment.BOTTOM_RIGHT
                    )
                )
                    .fileName(mediaFileNameHelper.generateExportName())
                    .debugEnabled(true)
                    .videoRangeList(videoRangeList)
                    .destDir(exportDir.toFile())
                    .musicEffects(musicEffects)
                    .volumeVideo(videoVolume)
                    .extraAudioFile(exportAudioOverlayTrackUri)
                    .build()
        )
    }
}
