/*
 * Runs a video export as a coroutine and reports each state through LiveData. startExport first
 * waits for a preview, then runs the video export and bundle creation at the same time.
 * transformExport merges their results into one ExportFlowState. On success, prepareExportResult
 * copies the preview and the session params file into exportDir, and each video is published. A
 * new startExport cancels the previous job first, while stopExport cancels the job, asks the
 * provider to stop and posts Stopped.
 */
package com.fenriro.sdk.export.data

import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.core.net.toFile
import androidx.core.net.toUri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.data.SessionParamsProvider
import com.fenriro.sdk.core.media.MediaFileNameHelper
import com.fenriro.sdk.ve.data.ExportDataProvider
import com.fenriro.sdk.ve.data.ExportError.EXPORT_RESULT_ERROR
import com.fenriro.sdk.ve.data.ExportError.PREVIEW_ERROR
import com.fenriro.sdk.ve.data.ExportResult
import com.fenriro.sdk.ve.data.ExportResult.Error
import com.fenriro.sdk.ve.data.ExportResult.Inactive
import com.fenriro.sdk.ve.data.ExportResult.Progress
import com.fenriro.sdk.ve.data.ExportResult.Stopped
import com.fenriro.sdk.ve.data.ExportResult.Success
import com.fenriro.sdk.ve.data.ExportTaskParams
import com.fenriro.sdk.ve.data.ExportedPreview
import com.fenriro.sdk.ve.data.ExportedVideo
import com.fenriro.sdk.ve.data.PublishManager
import java.io.File
import java.io.FileNotFoundException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class ForegroundExportFlowManager(
    private val exportDataProvider: ExportDataProvider,
    private val sessionParamsProvider: SessionParamsProvider,
    private val exportSessionHelper: ExportSessionHelper = EmptyExportSessionHelper(),
    private val exportDir: Uri,
    private val mediaFileNameHelper: MediaFileNameHelper,
    private val shouldClearSessionOnFinish: Boolean = false,
    private val publishManager: PublishManager,
    internal val errorParser: ExportErrorParser,
    private val exportBundleProvider: ExportBundleProvider,
) : ExportFlowManager {

    companion object {
        private const val TAG = "ExportFlowManager"
    }

    /**
     * Holds only the latest export coroutine, so a new start or a stop can cancel it.
     */
    private var parentJob: Job? = null

    override val provideExportInBackground = false

    /**
     * Starts as Inactive. Inside the coroutine every write switches to the main dispatcher,
     * because LiveData.setValue must run on the main thread.
     */
    internal val _resultData = MutableLiveData<ExportResult>(Inactive)
    override val resultData: LiveData<ExportResult>
        get() = _resultData

    /**
     * The scope itself is never cancelled; only the jobs launched in it are.
     */
    private var scope = CoroutineScope(CoroutineDispatcherProvider.default)

    override fun setInactive() {
        _resultData.value = Inactive
    }

    override fun startExport(exportTaskParams: ExportTaskParams) {
        // Cancelling first keeps an older export from writing states after the new one has begun.
        parentJob?.cancel()
        parentJob = scope.launch {

            withContext(CoroutineDispatcherProvider.main) {
                // Progress with Uri.EMPTY signals that the export started but no preview image
                // exists yet.
                _resultData.value = Progress(Uri.EMPTY)
            }

            val previewTaskRequest = exportDataProvider.requestPreviewAsync(exportTaskParams)
            val previewResult = previewTaskRequest.await()
            // A failed preview ends the flow before any video export is requested.
            if (previewResult.isFailure) {
                withContext(CoroutineDispatcherProvider.main) {
                    _resultData.value = Error(PREVIEW_ERROR)
                }
                parentJob?.cancel()
                return@launch
            } else {
                withContext(CoroutineDispatcherProvider.main) {
                    // The second Progress carries the preview image uri, so observers can show it
                    // while the videos export.
                    _resultData.value = Progress(
                        previewResult.getOrThrow().imageUri
                    )
                }
            }

            // Execute export() and createBundleAsync() operations in parallel.
            val exportTaskRequest = exportDataProvider.requestExportAsync(exportTaskParams)
            val bundleDeferred =
                exportBundleProvider.createBundleAsync(exportTaskParams.additionalExportData)

            // Both tasks are already running here, so the wait lasts as long as the slower of the
            // two, not their sum.
            val videoResult = exportTaskRequest.await()
            val bundleResult = bundleDeferred.await()
            val resultData = transformExport(videoResult, bundleResult, previewResult)

            if (resultData is ExportFlowState.Failure) {
                Log.e(TAG, "Could not complete export video or preview!", resultData.exportedTaskException)
                withContext(CoroutineDispatcherProvider.main) {
                    _resultData.value = Error(errorParser.parse(resultData.exportedTaskException))
                }
                return@launch
            } else if (resultData !is ExportFlowState.Success) {
                return@launch
            }

            val finalResultData = prepareExportResult(resultData)

            // prepareExportResult can turn a successful export into Error when copying fails; in
            // that case nothing is published and the session is not cleared.
            if (finalResultData is Success) {
                finalResultData.videoList.forEach { exportedVideoUri ->
                    publishManager.publish(exportedVideoUri)
                }
            }

            if (finalResultData is Success && shouldClearSessionOnFinish) {
                exportSessionHelper.cleanSessionData()
            }

            withContext(CoroutineDispatcherProvider.main) {
                _resultData.value = finalResultData
            }
        }
    }

    override fun stopExport() {
        parentJob?.cancel()
        exportDataProvider.requestStopExport()
        // postValue lets this run off the main thread. Stopped is applied later on the main
        // thread.
        _resultData.postValue(Stopped)
    }

    private fun transformExport(
        export: List<Result<ExportedVideo>>,
        exportBundle: Bundle,
        preview: Result<ExportedPreview>,
    ): ExportFlowState {
        // Success needs every video result and the preview to succeed. An empty video list counts
        // as all successful. For example, with three videos where the second fails, the result is
        // Failure carrying the second video's exception.
        return if (export.all { it.isSuccess } && preview.isSuccess) {
            ExportFlowState.Success(
                videoList = export.map { it.getOrThrow() },
                exportBundle = exportBundle,
                preview = preview.getOrThrow()
            )
        } else {
            // The reported exception comes from the first failing video first, then from the
            // preview, and only then from a new IllegalStateException.
            ExportFlowState.Failure(
                exportedTaskException = export.mapNotNull { it.exceptionOrNull() }.firstOrNull()
                // try to get failure from preview task if exportTask hasn't failed
                    ?: preview.exceptionOrNull()
                    // use custom exception to mark that something went wrong
                    //  in case when both export and preview tasks did not intercept any exceptions
                    ?: IllegalStateException("No exception in export video and preview tasks!")
            )
        }
    }

    private fun prepareExportResult(resultData: ExportFlowState.Success): ExportResult {
        Log.d(TAG, "Export video and preview finished successfully")
        // Any exception from creating the directory or copying the files becomes
        // Error(EXPORT_RESULT_ERROR), even though the videos themselves were exported.
        return try {
            // create dir if needed
            val saveDir = exportDir.toFile()
            if (!saveDir.exists()) {
                saveDir.mkdirs()
            }
            // One timestamp names both files, so the same T gives export_meta-T.txt and
            // export_preview-T.png, which keeps them paired.
            val timestampName = mediaFileNameHelper.generateTimestampName()
            val sessionParamsFile = File(saveDir, "export_meta-$timestampName.txt")
            val previewFile = File(saveDir, "export_preview-$timestampName.png")
            val exportBundle = resultData.exportBundle
            Success(
                message = "Export finished successfully!",
                videoList = resultData.videoList,
                preview = saveFile(resultData.preview.imageUri, previewFile),
                metaUri = saveFile(sessionParamsProvider.sessionParamsFile.toUri(), sessionParamsFile),
                additionalExportData = exportBundle,
            )
        } catch (e: Exception) {
            Log.w(TAG, e)
            Error(EXPORT_RESULT_ERROR)
        }
    }

    // Copies the file behind sourceUri to dest, or returns Uri.EMPTY when the uri has no path
    @Throws(FileNotFoundException::class)
    private fun saveFile(sourceUri: Uri, dest: File): Uri {
        // Only the path part of the uri is used as a local file path. copyTo with overwrite
        // replaces an existing file at dest and throws if the source is missing;
        // prepareExportResult catches that.
        return sourceUri.path
            ?.let { path ->
                val source = File(path)
                val file = source.copyTo(dest, overwrite = true)
                return@let file.toUri()
            } ?: Uri.EMPTY
    }
}
