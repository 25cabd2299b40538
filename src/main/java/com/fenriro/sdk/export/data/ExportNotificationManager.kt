/*
 * Declares the notifications shown when an export starts, when it fails, and when it succeeds.
 */
package com.fenriro.sdk.export.data

import com.fenriro.sdk.ve.data.ExportResult

interface ExportNotificationManager {

    fun showExportStartedNotification()

    fun showFailedExportExportNotification()

    fun showSuccessfulExportNotification(result: ExportResult.Success)
}
