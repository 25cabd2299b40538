/*
 * Turns an export task into one set of export parameters per output, runs the exports in the
 * background, reports analytics, and produces a cover preview. requestExportAsync gets parameter
 * sets from exportParamsProvider and adjusts each one for license state, resolution, aspect and
 * output size before passing them to exportAsync. All work runs as async jobs in one scope on the
 * IO dispatcher, and each returned Deferred yields Result values. requestStopExport forwards to
 * the shared ExportManager.
 */
package com.fenriro.sdk.export.data

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.SystemClock
import android.util.Size
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.VideoResolution
import com.fenriro.sdk.core.effects.IVisualEffectDrawable
import com.fenriro.sdk.core.ext.VideoResolutionUtils
import com.fenriro.sdk.token.storage.license.EditorLicenseManager
import com.fenriro.sdk.ve.data.ExportDataProvider
import com.fenriro.sdk.ve.data.ExportTaskParams
import com.fenriro.sdk.ve.data.ExportedPreview
import com.fenriro.sdk.ve.data.ExportedVideo
import com.fenriro.sdk.ve.data.ImageSaverHelper
import com.fenriro.sdk.ve.effects.BitmapWatermarkBuilder
import com.fenriro.sdk.ve.effects.ExpiredTokenWatermarkProvider
import com.fenriro.sdk.ve.effects.RectParams
import com.fenriro.sdk.ve.effects.VisualTimedEffect
import com.fenriro.sdk.ve.effects.WatermarkAlignment
import com.fenriro.sdk.ve.player.CoverFrameExtractor
import com.fenriro.sdk.ve.ext.withWatermark
import com.fenriro.sdk.ve.media.VideoDecoderFactory
import com.fenriro.sdk.ve.processing.ExportManager
import com.fenriro.sdk.ve.render.IMaskRendererFactory
import com.fenriro.sdk.core.analytics.AppAnalytics
import com.fenriro.sdk.ve.analytics.EditorAnalyticsEvent
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

class EditorExportDataProvider(
    private val context: Context,
    private val imageSaverHelper: ImageSaverHelper,
    private val previewOffsetMs: Long,
    private val exportManager: ExportManager,
    private val maskRendererFactory: IMaskRendererFactory,
    private val videoDecoderFactory: VideoDecoderFactory,
    private val exportParamsProvider: ExportParamsProvider,
    private val mediaSizeResolver: MediaSizeResolver
) : ExportDataProvider {

    /**
     * Every job of this provider is launched in this scope; the async calls replace the main
     * dispatcher with IO.
     */
    private val scope = CoroutineScope(CoroutineDispatcherProvider.main)

    override fun requestExportAsync(
        params: ExportTaskParams
    ): Deferred<List<Result<ExportedVideo>>> {

        val plaExportParams = exportParamsProvider.provideExportParams(
            effects = params.effects,
            videoRangeList = params.videoRanges,
            musicEffects = params.exportMusicParams.musicEffects,
            videoVolume = params.exportMusicParams.videoVolume
        )

        // Each parameter set from the provider becomes one export, and the results keep the order
        // of the input.
        val exportParams = plaExportParams.map { plaParams ->
            // with an expired token, type 5 effects are dropped and a watermark is added
            val exportEffects = if (EditorLicenseManager.isTokenExpired()) {
                plaParams.effects.removeByType(5).withWatermark(
                    watermarkBuilder = BitmapWatermarkBuilder(ExpiredTokenWatermarkProvider(context)),
                    alignment = WatermarkAlignment.BOTTOM_RIGHT
                )
            } else {
                plaParams.effects
            }
            // An Original resolution passes through unchanged; an Exact one is resolved by
            // mediaSizeResolver.
            val resolution = when (val res = plaParams.resolution) {
                is VideoResolution.Original -> res
                is VideoResolution.Exact -> mediaSizeResolver.resolve(res)
            }
            // first() throws if the range list is empty, so each parameter set needs at least one
            // video range. The source of that range is the base for the size calculation.
            val firstRangeUri = plaParams.videoRangeList.data.first().sourceUri
            // calculate exact video size
            val size: Size = VideoResolutionUtils.calculateSize(
                context = context,
                firstVideoUri = firstRangeUri,
                videoResolution = resolution,
                aspectRatio = params.aspect.aspect
            )
            // The identity check skips rescaling when the requested video size is the same object
            // as the resolution the parameters came with. Otherwise the type 2 effects are copied,
            // their rectangles are scaled by output width over videoResolution.size, and the
            // copies are put back. For example, a width of 1080 and a size of 720 give a factor of
            // 1.5.
            params.videoSize?.takeIf { it !== plaParams.resolution }?.let { videoResolution ->
                val clipItems = exportEffects.copyVisualEffectsByType(2)
                scale(clipItems, size.width.toFloat() / videoResolution.size)
                exportEffects.replaceVisualEffectsByType(2, clipItems)
            }

            plaParams.copy(
                resolution = resolution,
                aspectRatio = params.aspect,
                effects = exportEffects,
                size = size,
            )
        }
        // export
        return exportAsync(exportParams)
    }

    override fun requestPreviewAsync(
        params: ExportTaskParams
    ): Deferred<Result<ExportedPreview>> = scope.async(CoroutineDispatcherProvider.IO) {
        // Stays null when there is no video range, no frame can be extracted or the picture cannot
        // be saved, and that produces the failure at the end.
        var result: Result<ExportedPreview>? = null
        when {
            // An empty cover URI means no cover exists yet. One is taken from the first range at
            // previewOffsetMs, with the task's effects applied.
            params.coverUri == Uri.EMPTY -> {
                params.videoRanges.data.firstOrNull()?.let { videoRange ->
                    val preview: Bitmap? = CoverFrameExtractor.extractBitmap(
                        context,
                        maskRendererFactory,
                        videoDecoderFactory,
                        videoRange.sourceUri,
                        params.effects,
                        previewOffsetMs,
                        params.coverFrameSize,
                        videoRange.drawParams
                    )
                    if (preview != null) {
                        imageSaverHelper.saveCoverPicture(preview)?.let { coverUri ->
                            result = Result.success(ExportedPreview(coverUri))
                        }
                    }
                }
            }
            // The cover has already been saved before.
            else -> result = Result.success(ExportedPreview(params.coverUri))
        }
        result ?: Result.failure(IllegalStateException("Could not load preview for export!"))
    }

    override fun requestStopExport() {
        exportManager.stopExport()
    }

    private fun exportAsync(exportParams: List<ExportManager.Params>): Deferred<List<Result<ExportedVideo>>> {
        return scope.async(CoroutineDispatcherProvider.IO) {
            // Exports run one after another inside a single job. elapsedRealtimeNanos is
            // monotonic, so changes to the wall clock do not affect the measured durations.
            val results = exportParams.map { params ->
                val startTime = SystemClock.elapsedRealtimeNanos()
                val result: Result<ExportedVideo> = exportManager.export(context, params)
                val exportTime = TimeUnit.NANOSECONDS.toMillis(SystemClock.elapsedRealtimeNanos() - startTime)
                // A failed export records a video duration of 0.
                result to EditorAnalyticsEvent.ExportFinished.VideoInfo(
                    exportTaskDurationMs = exportTime,
                    exportedVideoDurationMs = result.getOrNull()?.durationMs ?: 0,
                    size = params.size,
                    effects = params.effects,
                    musicEffects = params.musicEffects,
                )
            }
            // Analytics covers only successful exports and is skipped when none succeeded. For
            // example, if two of three exports succeed, one event is sent with two entries.
            results.filter { it.first.isSuccess }
                .takeIf { it.isNotEmpty() }
                ?.map { it.second }
                ?.let { info -> AppAnalytics.report(EditorAnalyticsEvent.ExportFinished(info)) }
            // Failures stay in the returned list, in the same positions as their parameter sets.
            results.map { it.first }
        }
    }

    /**
     * Scales in place and returns the same list. Effects whose drawable or render params are not
     * of the expected types are left unchanged.
     */
    private fun scale(effects: List<VisualTimedEffect>, scale: Float): List<VisualTimedEffect> {
        effects.forEach { effect ->
            val visualEffect = effect.drawable as? IVisualEffectDrawable ?: return@forEach
            val rectParams = visualEffect.renderParamsProvider as? RectParams ?: return@forEach
            rectParams.scaleRectParams(scale)
        }
        return effects
    }

    private fun RectParams.scaleRectParams(scale: Float) {
        val buffer = renderParams ?: return
        val arr = FloatArray(buffer.capacity())
        // The bulk get reads from the current position, so the buffer must be at position 0 with
        // its full capacity readable; rewind puts the position back to 0 for later readers. set
        // takes the first eight scaled values, so the buffer needs at least eight floats.
        buffer[arr]
        buffer.rewind()
        val result = arr.map { it * scale }.toFloatArray()
        set(result[0], result[1], result[2], result[3], result[4], result[5], result[6], result[7])
    }
}
