/*
 * Asynchronous contract for running a full export or a preview render, and for asking a running
 * export to stop.
 */
package com.fenriro.sdk.ve.data

import kotlinx.coroutines.Deferred
import kotlin.Result

interface ExportDataProvider {

    fun requestExportAsync(params: ExportTaskParams): Deferred<List<Result<ExportedVideo>>>

    fun requestPreviewAsync(params: ExportTaskParams): Deferred<Result<ExportedPreview>>

    fun requestStopExport()
}
