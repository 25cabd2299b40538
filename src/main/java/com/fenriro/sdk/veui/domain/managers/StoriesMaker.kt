/*
 * Turns a single picture into a short slideshow video file and reports it to the caller as a
 * VideoRecordRange, or null on failure. createVideo starts a coroutine on the main dispatcher,
 * which names the output file through the session helper and moves the encoding to
 * Dispatchers.Default in makeVideoFileFromPicture. The result callback then runs back on the main
 * thread. One request is tracked at a time in parentJob, so a new call or cancelCreateVideo
 * cancels the previous one.
 */
package com.fenriro.sdk.veui.domain.managers

import android.graphics.Bitmap
import android.net.Uri
import android.util.Log

import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.core.MediaResolutionProvider
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.domain.ImageToVideoMaker
import com.fenriro.sdk.core.media.VideoDetails
import com.fenriro.sdk.core.ui.Speed
import com.fenriro.sdk.ve.data.EditorSessionHelper
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.processing.SlideShowManager
import com.fenriro.sdk.ve.processing.SlideShowTask
import com.fenriro.sdk.veui.data.EditorConfig

import java.io.File

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StoriesMaker(
    private val sessionHelper: EditorSessionHelper,
    private val editorConfig: EditorConfig,
    private val mediaSizeResolver: MediaSizeResolver,
    private val mediaResolutionProvider: MediaResolutionProvider
) : ImageToVideoMaker {

    companion object {
        private const val TAG = "StoriesMaker"
        private val DEFAULT_VIDEO_RECORD_SPEED = Speed.X1.value
    }

    /**
     * Main-dispatcher scope, so the result callback always runs on the main thread; only the
     * encoding step switches threads.
     */
    private var scope = CoroutineScope(Dispatchers.Main)
    /**
     * Holds the latest request so that it can be cancelled; it is replaced on every createVideo
     * call.
     */
    private var parentJob: Job? = null

    override fun createVideo(picture: Bitmap, videoDataResult: (VideoDetails?) -> Unit) {
        // Cancels any earlier request, so only the newest picture's result is delivered.
        parentJob?.cancel()
        parentJob = scope.launch {
            // Any exception other than cancellation while making the file is logged, and the
            // result becomes null.
            val outputFile = try {
                // The file is named by the session helper inside its camera storage; `also` hands
                // back the same File once the encoding has finished writing it.
                File(sessionHelper.cameraStorage, sessionHelper.generateTimestampFileName())
                    .also { makeVideoFileFromPicture(picture, it) }
            } catch (e: CancellationException) {
                // Rethrown so that a cancelled request ends quietly; when cancellation hits during
                // encoding, the callback is not called at all.
                throw e
            } catch (e: Exception) {
                Log.e(TAG, "createVideo", e)
                null
            }

            // The duration comes from the same config value the slideshow is built with, so the
            // range spans the whole generated clip.
            val videoDetails = outputFile?.let {
                VideoRecordRange(
                    sourceUri = Uri.fromFile(File(it.absolutePath)),
                    durationMs = editorConfig.slideShowSourceVideoDurationMs.toLong(),
                    speed = DEFAULT_VIDEO_RECORD_SPEED
                )
            }
            videoDataResult(videoDetails)
        }
    }

    /**
     * Stops any running request before the session helper clears its data.
     */
    override fun cancelCreateVideo() {
        parentJob?.cancel()
        sessionHelper.clearAll()
    }

    private suspend fun makeVideoFileFromPicture(picture: Bitmap, destFile: File) {
        withContext(Dispatchers.Default){
            // The provider's size is passed through the resolver, and the default aspect ratio's
            // size is taken from the result.
            val recommendedResolution = mediaResolutionProvider.provideOptimalSlideShowVideoSize()
            val finalResolution = mediaSizeResolver.resolve(
                recommendedResolution)
                .provideForAspect(AspectRatio.DEFAULT)

            // A single picture is shown for the configured duration, with animation toggled by the
            // editor config.
            val params = SlideShowManager.Params.Builder(finalResolution)
                .destFile(destFile)
                .animationEnabled(editorConfig.slideShowFromPhotoAnimationEnabled)
                .setPicture(
                    bitmap = picture,
                    time = editorConfig.slideShowSourceVideoDurationMs
                )
                .build()
            SlideShowTask.makeVideo(params)
        }
    }
}
