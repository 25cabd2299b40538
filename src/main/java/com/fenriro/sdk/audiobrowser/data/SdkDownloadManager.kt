package com.fenriro.sdk.audiobrowser.data

import android.net.Uri

/** Downloads a remote track into the session's audio folder; the result is the local file's Uri. */
interface SdkDownloadManager {
    suspend fun download(remoteUri: Uri, fileName: String): Result<Uri>
}
