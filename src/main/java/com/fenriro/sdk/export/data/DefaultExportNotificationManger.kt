/*
 * Posts export status notifications on a single channel that is created when the object is
 * constructed. The started, success and failure methods all start from createBaseNotification and
 * post under the same id, so each call replaces whatever export notification is showing. Only the
 * success notification has a tap action, which opens an activity with the result attached.
 */
package com.fenriro.sdk.export.data

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.fenriro.sdk.export.R
import com.fenriro.sdk.ve.data.ExportResult

class DefaultExportNotificationManger(
    private val context: Context,
    private val notificationManager: NotificationManager
) : ExportNotificationManager {

    /**
     * Notification channels exist only from API 26. On those versions the channel must be
     * registered before any notify call, and registering the same id again does not create a
     * duplicate.
     */
    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = CHANNEL_NAME
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    CHANNEL_ID,
                    name,
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            )
        }
    }

    override fun showExportStartedNotification() {
        val text = context.getString(R.string.export_notification_started)
        // In indeterminate mode the bar animates, so the max and current values are not shown.
        val notification = createBaseNotification(text)
            .setProgress(PROGRESS_MAX, PROGRESS_INIT, true)
            .build()
        notificationManager.notify(EXPORT_ID_NOTIFICATION, notification)
    }

    override fun showSuccessfulExportNotification(
        result: ExportResult.Success
    ) {
        // The action is a resource string formatted with the package name, so the target activity
        // needs a matching intent filter.
        val destinationIntent = Intent(
            context.getString(R.string.export_action_name, context.packageName)
        ).apply {
            putExtra("EXTRA_EXPORTED_SUCCESS", result)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
        }

        // Request code 2 with FLAG_UPDATE_CURRENT means a later success replaces the extras of a
        // pending intent that an older notification still holds. FLAG_IMMUTABLE is only available
        // from API 23.
        val pendingIntent = PendingIntent.getActivity(
            context,
            2,
            destinationIntent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
        )
        val text = context.getString(R.string.export_notification_success)
        // Determinate mode with a max of zero removes the progress bar left by the started
        // notification. Auto-cancel dismisses the notification once it is tapped.
        val notification = createBaseNotification(text)
            .setProgress(PROGRESS_INIT, PROGRESS_INIT, false)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
        notificationManager.notify(EXPORT_ID_NOTIFICATION, notification)
    }

    override fun showFailedExportExportNotification() {
        val text = context.getString(R.string.export_notification_fail)
        val notification = createBaseNotification(text)
            .setProgress(PROGRESS_INIT, PROGRESS_INIT, false)
            .build()
        notificationManager.notify(EXPORT_ID_NOTIFICATION, notification)
    }

    companion object {
        private const val CHANNEL_ID = "ExportService"
        private const val CHANNEL_NAME = "ExportServiceChannelId"

        private const val PROGRESS_MAX = 100
        private const val PROGRESS_INIT = 0

        private const val EXPORT_ID_NOTIFICATION = 1
    }

    /**
     * Returns the builder unbuilt so each caller can add progress and actions before build. The
     * status text is used as the title, and no timestamp is shown.
     */
    private fun createBaseNotification(content: String) =
        NotificationCompat.Builder(context, CHANNEL_ID).apply {
            setSmallIcon(R.drawable.ic_export_notification)
            setContentTitle(content)
            setCategory(NotificationCompat.CATEGORY_PROGRESS)
            setShowWhen(false)
        }
}
