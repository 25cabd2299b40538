/*
 * Offers a video to other apps once it finishes encoding. It builds a chooser dialog from the apps
 * in a fixed table that are installed, then sends the file to the picked app with an ACTION_SEND
 * intent that carries a FileProvider content URI. onVideoEncoded calls shareVideo, which either
 * shows that dialog or goes straight to launchShare when no listed app is present. Every choice
 * ends in the callback, which onVideoEncoded turns into a sharing report on the transcoder. The
 * share title is the only mutable state, so it must be set before encoding finishes to change the
 * dialog.
 */
package ai.movi

import ai.movi.internal.MoviReportStateType
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import java.io.File
import java.util.Hashtable

class ShareHelper(
    private val context: Context,
    private val authorities: String
) : MoviTranscoderListener {
    /**
     * Outcome passed to the share callback when sharing does not go ahead; a null error instead
     * means the intent was started.
     */
    data class ShareError(val reason: Reason, val message: String) {
        enum class Reason {
            UserCancelled,
            FailedToShare
        }
    }

    private companion object {
        /**
         * Maps display names to package names: the keys become dialog items and the values become
         * intent target packages.
         */
        private val allowedShareTargets = Hashtable<String, String>().apply {
            this["Facebook Messenger"] = "com.facebook.orca"
            this["Facebook"] = "com.facebook.katana"
            this["Instagram"] = "com.instagram.android"
            this["Kik Messenger"] = "kik.android"
            this["Slack"] = "com.Slack"
            this["SnapChat"] = "com.snapchat.android"
            this["Twitter"] = "com.twitter.android"
            this["Viber"] = "com.viber.voip"
            this["Vimeo"] = "com.vimeo.android.videoapp"
            this["WeChat"] = "com.tencent.mm"
            this["WhatsApp"] = "com.whatsapp"
            this["YouTube"] = "com.google.android.youtube"
        }

        private fun launchShare(
            context: Context,
            videoUrl: File,
            packageName: String,
            authorities: String,
            callback: (error: ShareError?, packageName: String) -> Unit
        ) {
            // authorities must match a declared FileProvider and the file must lie under its
            // configured paths, or getUriForFile throws IllegalArgumentException, which is not
            // caught here.
            val uri = FileProvider.getUriForFile(context, authorities, videoUrl)
            val shareIntent = Intent(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_STREAM, uri)
                .setType("video/*")
                .addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
            // The two marker names leave the intent without a package, so the system resolves any
            // matching video handler; every other name pins the intent to that one app.
            if (!arrayOf(
                    "UserUsedMore",
                    "NoAppsInstalled"
                ).contains(packageName)
            ) shareIntent.setPackage(
                packageName
            )
            // Only ActivityNotFoundException is caught. On that failure the callback runs with an
            // empty package name; on success it runs with no error and the package name.
            try {
                context.startActivity(shareIntent)
                callback(null, packageName)
            } catch (e: ActivityNotFoundException) {
                val error = ShareError(
                    ShareError.Reason.FailedToShare,
                    "Failed to share video"
                )
                val toast: Toast = Toast.makeText(context, error.message, Toast.LENGTH_SHORT)
                callback(error, "")
                toast.show()
            }
        }

        private fun queryInstalledApps(context: Context): Map<String, String> {
            val appsInstalled = Hashtable<String, String>()
            val packageManager = context.packageManager
            for ((appName, packageName) in allowedShareTargets) {
                // A non-null launch intent is taken as proof that the package is installed and
                // launchable, so packages with no launcher entry are skipped.
                if (packageManager.getLaunchIntentForPackage(packageName) != null) {
                    appsInstalled[appName] = packageName
                }
            }
            return appsInstalled
        }
    }

    /**
     * Default dialog title; setShareTitle replaces it for dialogs shown afterwards.
     */
    private var shareTitle = "Share to"

    fun setShareTitle(title: String) {
        shareTitle = title
    }

    private fun shareVideo(
        videoUrl: File,
        callback: (error: ShareError?, packageName: String) -> Unit
    ) {
        val installedApps = queryInstalledApps(context)
        if (installedApps.isNotEmpty()) {
            val builder: AlertDialog.Builder = AlertDialog.Builder(context)
            builder.setTitle(shareTitle)
            // Sorting fixes the item order, so the clicked index maps back through names rather
            // than hash-table order; for example, installed Slack and WhatsApp give ["Slack",
            // "WhatsApp"], and which = 1 selects WhatsApp.
            val names: Array<String> = installedApps.keys.toTypedArray().sortedArray()
            builder.setItems(
                names
            ) { _, which ->
                val packageName: String? = installedApps[names[which]]
                if (packageName != null) {
                    launchShare(
                        context,
                        videoUrl,
                        packageName,
                        authorities,
                        callback
                    )
                } else {
                    Toast.makeText(context, "Failed to share video", Toast.LENGTH_SHORT).show()
                }
            }
                .setPositiveButton(
                    "More"
                ) { dialog, _ ->
                    dialog.cancel()
                    // More hands the video to any handler the system finds, and success is
                    // reported with "UserUsedMore" as the package name.
                    launchShare(
                        context,
                        videoUrl,
                        "UserUsedMore",
                        authorities,
                        callback
                    )
                }
                .setNegativeButton("Cancel") { dialog, _ ->
                    dialog.cancel()
                    // Cancel reports UserCancelled with an empty package name, and no intent is
                    // started.
                    callback(
                        ShareError(
                            ShareError.Reason.UserCancelled,
                            "User cancelled dialog"
                        ), ""
                    )
                }
            val alertDialog: AlertDialog = builder.create()
            alertDialog.show()
        } else {
            // When none of the listed apps is installed, no dialog appears and the unpinned intent
            // is launched at once.
            launchShare(
                context,
                videoUrl,
                "NoAppsInstalled",
                authorities,
                callback
            )
        }
    }

    override fun onVideoEncoded(
        transcoder: MoviTranscoder,
        video: File
    ) {
        // Both error reasons are reported as SHARING_CANCEL with an empty package name; success
        // reports the chosen package or the marker name.
        shareVideo(video) { error, packageName ->
            if (error == null) {
                transcoder.reportSharing(
                    MoviReportStateType.SHARING_COMPLETE,
                    packageName
                )
            } else if (error.reason === ShareError.Reason.UserCancelled) {
                transcoder.reportSharing(
                    MoviReportStateType.SHARING_CANCEL,
                    packageName
                )
            } else if (error.reason === ShareError.Reason.FailedToShare) {
                transcoder.reportSharing(
                    MoviReportStateType.SHARING_CANCEL,
                    packageName
                )
            }
        }
    }
}
