/*
 * Runs an export on a background coroutine. The preview is exported first. Then the video export
 * and the bundle creation run at the same time, and their outcomes are merged into one success or
 * failure state. On success, the preview image and the session params file are copied into the
 * export directory, each video is published and notifications are shown. The outcome is exposed
 * through resultData. The shared state is parentJob and _resultData: startExport cancels any
 * earlier run before launching a new one, and stopExport cancels the current run and reports
 * Stopped.
 */
package com.fenriro.sdk.export.data

import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.core.net.toFile
import androidx.core.net.toUri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenriro.sdk.core.data.SessionParamsProvider
import com.fenriro.sdk.ve.data.ExportDataProvider
import com.fenriro.sdk.ve.data.ExportError
import com.fenriro.sdk.ve.data.ExportResult
import com.fenriro.sdk.ve.data.ExportTaskParams
import com.fenriro.sdk.ve.data.ExportedPreview
import com.fenriro.sdk.ve.data.ExportedVideo
import com.fenriro.sdk.ve.data.PublishManager
import java.io.File
import java.io.FileNotFoundException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class BackgroundExportFlowManager(
    private val exportDataProvider: ExportDataProvider,
    private val sessionParamsProvider: SessionParamsProvider,
    private val exportSessionHelper: ExportSessionHelper = EmptyExportSessionHelper(),
    private val exportNotificationManager: ExportNotificationManager,
    private val exportDir: Uri,
    private val shouldClearSessionOnFinish: Boolean = false,
    private val publishManager: PublishManager,
    private val errorParser: ExportErrorParser,
    private val exportBundleProvider: ExportBundleProvider
) : ExportFlowManager {

    companion object {
        private const val TAG = "ExportFlowManager"
    }

    /**
     * Starts as Inactive. Writes from coroutines go through withContext(Dispatchers.Main) or
     * postValue, because setting value directly is only allowed on the main thread.
     */
    private val _resultData = MutableLiveData<ExportResult>(ExportResult.Inactive)
    /**
     * Holds the most recently launched export so that a new startExport or a stopExport can cancel
     * it.
     */
    private var parentJob: Job? = null

    override val provideExportInBackground: Boolean
        get() = true

    override val resultData: LiveData<ExportResult> = _resultData

    //using default scope
    private var scope: CoroutineScope = CoroutineScope(Dispatchers.Default)

    /**
     * Sets value directly, so callers must be on the main thread.
     */
    override fun setInactive() {
        _resultData.value = ExportResult.Inactive
    }

    override fun startExport(exportTaskParams: ExportTaskParams) {

        exportNotificationManager.showExportStartedNotification()

        // Cancels any export already running so that two runs never write results or notifications
        // at the same time.
        parentJob?.cancel()
        parentJob = scope.launch {
            // preview exporting
            val previewTaskProgress = exportDataProvider
                .requestPreviewAsync(exportTaskParams)
                .await()

            // A failed preview ends the run before any video export or bundle work is requested.
            if (previewTaskProgress.isFailure) {
                exportNotificationManager.showFailedExportExportNotification()
                withContext(Dispatchers.Main) {
                    _resultData.value = ExportResult.Error(ExportError.PREVIEW_ERROR)
                }
                parentJob?.cancel()
                return@launch
            }

            // Inform about starting video exporting
            _resultData.postValue(ExportResult.Progress(previewTaskProgress.getOrThrow().imageUri))

            // Both deferred tasks are created before either is awaited, so video export and bundle
            // creation overlap.
            val videoTasksProgress = exportDataProvider
                .requestExportAsync(exportTaskParams)

            //export bundle export
            val exportBundleTask = exportBundleProvider
                .createBundleAsync(exportTaskParams.additionalExportData)

            // Awaiting videos first only orders the waiting; a bundle that finishes earlier simply
            // waits to be collected.
            val videoResults = videoTasksProgress.await()
            val exportBundle = exportBundleTask.await()

            val transformedResult =
                transformExport(videoResults, exportBundle, previewTaskProgress)

            when (transformedResult) {
                is ExportFlowState.Success -> {
                    val incomingExportResult = prepareExportResult(transformedResult)
                    // prepareExportResult turns file-copy problems into Error, so videos are
                    // published and the session cleared only when the copies succeeded.
                    if (incomingExportResult is ExportResult.Success) {
                        //launch publishing videos
                        incomingExportResult.videoList.forEach { video ->
                            publishManager.publish(video)
                        }
                        //show notification
                        exportNotificationManager.showSuccessfulExportNotification(incomingExportResult)
                        //clear session data
                        if (shouldClearSessionOnFinish) {
                            exportSessionHelper.cleanSessionData()
                        }
                    } else if (incomingExportResult is ExportResult.Error) {
                        exportNotificationManager.showFailedExportExportNotification()
                    }

                    // The result is delivered only after publishing, the notification and the
                    // optional session cleanup have run.
                    withContext(Dispatchers.Main) {
                        _resultData.value = incomingExportResult
                    }
                }
                is ExportFlowState.Failure -> {
                    // The logged exception is the same one that errorParser maps to the
                    // ExportError sent to observers.
                    Log.e(
                        TAG,
                        "Could not complete export video or preview!",
                        transformedResult.exportedTaskException
                    )
                    exportNotificationManager.showFailedExportExportNotification()
                    withContext(Dispatchers.Main) {
                        _resultData.value =
                            ExportResult.Error(
                                errorParser.parse(
                                    transformedResult.exportedTaskException
                                )
                            )

                    }
                }
            }
        }
    }

    /**
     * Uses postValue, so this can be called from any thread, unlike setInactive.
     */
    override fun stopExport() {
        //cancel job
        parentJob?.cancel()
        // cancel video export process
        exportDataProvider.requestStopExport()
        exportNotificationManager.showFailedExportExportNotification()
        _resultData.postValue(ExportResult.Stopped)
    }

    private fun transformExport(
        videoResult: List<Result<ExportedVideo>>,
        exportBundle: Bundle,
        previewResult: Result<ExportedPreview>
    ): ExportFlowState {
        // Example: with three video results where the second failed and a successful preview, this
        // returns Failure carrying the second video's exception; a video failure is chosen before
        // a preview failure.
        return if (videoResult.all { it.isSuccess } && previewResult.isSuccess) {
            //all video export or preview export tasks don't return failure
            ExportFlowState.Success(
                videoResult.map { it.getOrThrow() },
                exportBundle,
                previewResult.getOrThrow()
            )
        } else {
            //at least one video export or preview export task failure
            ExportFlowState.Failure(
                videoResult
                    .mapNotNull { it.exceptionOrNull() }
                    .firstOrNull() ?: previewResult.exceptionOrNull()
                ?: IllegalStateException("No exception in export video and preview tasks!")
            )
        }
    }

    private fun prepareExportResult(contextResult: ExportFlowState.Success): ExportResult {
        Log.d(TAG, "Export video and preview finished successfully")

        return try {
            // toFile only accepts file-scheme URIs; anything else throws here and falls into the
            // catch, which returns ExportResult.Error.
            val exportDirFile = exportDir.toFile()
            if (!exportDirFile.exists()) {
                exportDirFile.mkdirs()
            }

            // The names are fixed, so each successful export replaces the previous run's copies in
            // exportDir.
            val metaFile = File(exportDirFile, "exported_meta.txt")
            val previewFile = File(exportDirFile, "exported_preview.png")

            // The preview copy and the meta copy are both made while building this object, so a
            // failure in either means no Success is returned.
            ExportResult.Success(
                message = "Export finished successfully!",
                videoList = contextResult.videoList,
                preview = saveFile(contextResult.preview.imageUri, previewFile),
                metaUri = saveFile(
                    sessionParamsProvider.sessionParamsFile.toUri(), metaFile
                ),
                additionalExportData = contextResult.exportBundle
            )
        } catch (e: Exception) {
            Log.e(TAG, "Could not complete exporting!", e)
            ExportResult.Error(errorParser.parse(e))
        }
    }

    /**
     * Any exception from copying propagates to prepareExportResult's catch.
     */
    @Throws(FileNotFoundException::class)
    private fun saveFile(sourceUri: Uri, destFile: File): Uri {
        // Only the path part of sourceUri is used; overwrite = true lets a repeated export reuse
        // the same destination.
        val file = sourceUri.path?.let { File(it).copyTo(destFile, overwrite = true) }
        // When sourceUri has no path, no copy is made and Uri.EMPTY is returned in place of a file
        // URI.
        return file?.let { Uri.fromFile(it) } ?: Uri.EMPTY
    }
}
