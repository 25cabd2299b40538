/*
 * Runs a video export into a file in a destination directory and returns the outcome as a Result.
 * export builds the target Uri and passes the work to tryExport, which runs a new ExportTask; on
 * decoding or encoding exceptions, tryExport calls itself again with a fallback flag set. After
 * the export, an optional GIF preview is made from the output file and the output duration is
 * read. The current task is held in one shared field so stopExport can reach it, and each new task
 * first waits on the one before it.
 */
package com.fenriro.sdk.ve.processing

import android.content.Context
import android.net.Uri
import android.util.Log
import android.util.Size
import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.core.VideoResolution
import com.fenriro.sdk.core.data.SettingsProvider
import com.fenriro.sdk.core.media.CodecConfiguration
import com.fenriro.sdk.core.media.DurationExtractor
import com.fenriro.sdk.ve.data.ExportedVideo
import com.fenriro.sdk.ve.domain.VideoRangeList
import com.fenriro.sdk.ve.effects.Effects
import com.fenriro.sdk.ve.media.VideoDecoderFactory
import com.fenriro.sdk.ve.player.MusicEffect
import com.fenriro.sdk.ve.render.IMaskRendererFactory
import java.io.File
import kotlin.math.max
import kotlin.math.min

class ExportManager(
    private val videoDecoderFactory: VideoDecoderFactory,
    private val maskFactory: IMaskRendererFactory,
    private val gifMaker: GifMaker,
    private val settingsProvider: SettingsProvider
) {

    /**
     * Volatile so that a thread calling stopExport sees the task most recently stored by
     * createNewTask.
     */
    @Volatile
    private var exportTask: ExportTask? = null

    private fun createNewTask(): ExportTask {
        // The previous task is waited on before it is dropped. Clearing the field first means a
        // stopExport call made while the new task is being built finds no task.
        exportTask?.waitForFinish()
        exportTask = null
        return ExportTask().also {
            exportTask = it
        }
    }

    fun stopExport() {
        exportTask?.stop()
    }

    /**
     * Any exception from the export, the GIF step or the duration read is logged and returned as
     * Result.failure instead of being thrown.
     */
    fun export(context: Context, params: Params): Result<ExportedVideo> {
        return try {
            // The file name and extension form one appended path segment. For example, destDir
            // /out, fileName clip and the default .mp4 give /out/clip.mp4.
            val exportDestUri = Uri.parse(params.destDir.toString())
                .buildUpon()
                .appendPath(params.fileName + params.fileExt)
                .build()
            // The first attempt uses the normal decoder. The encoder flag starts from the stored
            // setting, so if that setting already selects the fallback, an encoding failure is
            // rethrown without a retry.
            tryExport(
                context = context,
                params = params,
                sourceUri = exportDestUri,
                fallbackDecoder = false,
                fallbackEncoder = settingsProvider.isEncoderFallback
            )

            var interactivePreviewUri: Uri? = null
            params.interactivePreviewParams?.let {
                // The preview is made from the exported file's Uri string, so it can only run
                // after tryExport returns normally.
                gifMaker.make(exportDestUri.toString(), it)
                val gifFile = it.destFile
                // A missing GIF file leaves the preview Uri null, and the result then uses
                // Uri.EMPTY.
                if (gifFile.exists()) {
                    interactivePreviewUri = Uri.fromFile(gifFile)
                }
            }

            // Width and height are copied from params.size, not read from the exported file. The
            // duration is measured from the file at the destination Uri.
            Result.success(
                ExportedVideo(
                    sourceUri = exportDestUri,
                    width = params.size.width,
                    height = params.size.height,
                    soundTrackUri = params.extraAudioFile,
                    interactivePreviewUri = interactivePreviewUri ?: Uri.EMPTY,
                    durationMs = DurationExtractor().extractDurationMilliSec(
                        context,
                        exportDestUri
                    )
                )
            )
        } catch (e: Exception) {
            Log.e("ExportTask", "Error while export", e)
            Result.failure(e)
        }
    }

    // On codec failure, retries once with the fallback decoder or encoder
    private fun tryExport(
        context: Context,
        params: Params,
        sourceUri: Uri,
        fallbackDecoder: Boolean,
        fallbackEncoder: Boolean
    ) {
        try {
            val task = createNewTask()
            task.execute(
                context,
                videoDecoderFactory,
                maskFactory,
                sourceUri.toString(),
                params,
                null,
                fallbackDecoder
            )
        } catch (e: ExportDecodingException) {
            Log.d("ExportTask", "Error while decoding", e.cause)
            // A retry switches on the decoder fallback only. If the retry then fails while
            // encoding, the encoder branch can still retry, so one export can make up to three
            // attempts.
            if (!fallbackDecoder) {
                tryExport(
                    context = context,
                    params = params,
                    sourceUri = sourceUri,
                    fallbackDecoder = true,
                    fallbackEncoder = fallbackEncoder
                )
            } else {
                // When the fallback decoder has also failed, the exception is rethrown to export,
                // which turns it into a failure.
                throw e
            }
        } catch (e: ExportEncodingException) {
            Log.d("ExportTask", "Error while encoding", e.cause)
            // The encoder retry needs two things: the fallback has not been used yet, and
            // CodecConfiguration.switchToFallback() returns true. The fallbackEncoder flag is not
            // passed to execute; it only controls whether a retry happens.
            if (!fallbackEncoder && CodecConfiguration.switchToFallback()) {
                tryExport(
                    context = context,
                    params = params,
                    sourceUri = sourceUri,
                    fallbackDecoder = fallbackDecoder,
                    fallbackEncoder = true
                )
                // Runs only after the retry returns, so a retry that throws leaves the switched
                // configuration unsaved.
                settingsProvider.codecConfiguration = CodecConfiguration.configuration
            } else {
                throw e
            }
        }
    }

    /**
     * Holds all the settings for one export. fileExt defaults to .mp4 and is appended directly
     * after fileName.
     */
    data class Params(
        val resolution: VideoResolution,
        val aspectRatio: AspectRatio,
        val effects: Effects,
        val videoRangeList: VideoRangeList,
        val debugEnabled: Boolean,
        val destDir: File,
        val fileExt: String = ".mp4",
        val fileName: String,
        val volumeVideo: Float,
        val musicEffects: List<MusicEffect>,
        val extraAudioFile: Uri,
        val interactivePreviewParams: GifMaker.Params?,
        val size: Size
    ) {

        /**
         * Only the resolution is required up front. The other fields are either optional with
         * defaults or checked when build is called.
         */
        data class Builder(
            private var resolution: VideoResolution,
            private var debugEnabled: Boolean = false,
            private var effects: Effects? = null,
            private var videoRangeList: VideoRangeList? = null,
            private var fileName: String? = null,
            private var destDir: File? = null,
            private var volumeVideo: Float = 1f,
            private var musicEffects: List<MusicEffect> = emptyList(),
            private var extraAudioFile: Uri = Uri.EMPTY,
            private var interactivePreviewParams: GifMaker.Params? = null
        ) {

            fun debugEnabled(debugEnabled: Boolean) = apply {
                this.debugEnabled = debugEnabled
            }

            fun effects(effects: Effects) = apply {
                this.effects = effects
            }

            fun musicEffects(musicEffects: List<MusicEffect>) = apply {
                this.musicEffects = musicEffects
            }

            fun videoRangeList(videoRangeList: VideoRangeList) = apply {
                this.videoRangeList = videoRangeList
            }

            fun fileName(fileName: String) = apply {
                this.fileName = fileName
            }

            fun destDir(destDir: File) = apply {
                this.destDir = destDir
            }

            fun volumeVideo(volumeAudio: Float) = apply {
                // Clamps the value to the range 0 to 1. For example, 1.5 becomes 1 and -0.2
                // becomes 0.
                this.volumeVideo = max(0f, volumeAudio).let {
                    min(it, 1f)
                }
            }

            fun extraAudioFile(extraAudioTrack: Uri) = apply {
                this.extraAudioFile = extraAudioTrack
            }

            fun interactivePreview(params: GifMaker.Params) = apply {
                this.interactivePreviewParams = params
            }

            /**
             * Throws IllegalArgumentException if effects, videoRangeList, fileName or destDir was
             * never set. The aspect ratio and size are always filled with fixed values.
             */
            fun build(): Params {
                return Params(
                    resolution = resolution,
                    aspectRatio = AspectRatio(0.0),
                    debugEnabled = debugEnabled,
                    effects = (effects ?: throw IllegalArgumentException("'effects' must be set!")),
                    videoRangeList = (videoRangeList ?: throw IllegalArgumentException("'videoRanges' must be set!")),
                    fileName = (fileName ?: throw IllegalArgumentException("'fileName' must be set!")),
                    destDir = (destDir ?: throw IllegalArgumentException("'destDir' must be set!")),
                    volumeVideo = volumeVideo,
                    musicEffects = musicEffects,
                    extraAudioFile = extraAudioFile,
                    interactivePreviewParams = interactivePreviewParams,
                    size = Size(0, 0)
                )
            }
        }
    }
}
