/*
 * Downloads a remote audio file through the Mubert API into the draft's audio directory and
 * reports the saved file or a failure as a Result. The work runs on the IO dispatcher after a
 * fixed half-second pause. Any error deletes the partly written file.
 */
package com.fenriro.sdk.audiobrowser.domain

import android.net.Uri
import android.util.Log
import androidx.core.net.toUri
import com.fenriro.sdk.audiobrowser.data.Result
import com.fenriro.sdk.audiobrowser.data.SdkDownloadManager
import com.fenriro.sdk.audiobrowser.data.TrackLoadingException
import com.fenriro.sdk.audiobrowser.mubert.ApiException
import com.fenriro.sdk.audiobrowser.mubert.MubertApiService
import com.fenriro.sdk.core.data.DraftManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import java.io.File

internal class MubertDownloadManager(
    private val mubertApiService: MubertApiService,
    private val draftManager: DraftManager,
    private val exceptionParser: ApiExceptionParser,
) : SdkDownloadManager {

    companion object {
        private const val LOG_TAG = "MubertDownloadManager"
        private const val DOWNLOADING_DELAY = 500L
    }

    override suspend fun download(remoteUri: Uri, fileName: String): Result<Uri> {
        // The extension comes from the last path segment, so .../track.mp3 gives mp3. With no dot,
        // the whole last segment becomes the extension.
        val format = remoteUri.lastPathSegment?.substringAfterLast('.')
        val destinationFile =
            File(draftManager.getStorageProvider().audioDir, "$fileName.${format}")
        return withContext(Dispatchers.IO) {
            try {
                delay(DOWNLOADING_DELAY)
                mubertApiService.mubertApi.downloadFile(remoteUri.toString())
                    .run {
                        // An existing file is reused, and the output stream below overwrites its
                        // contents rather than appending.
                        if (!destinationFile.exists()) {
                            destinationFile.createNewFile()
                        }
                        byteStream().saveToFile(destinationFile.absolutePath)
                    }
                return@withContext Result.Data(destinationFile.toUri())
            } catch (throwable: HttpException) {
                Log.e(LOG_TAG, "Error while downloading music track: ${throwable.message}")
                destinationFile.delete()
                return@withContext Result.Failure(
                    exceptionParser.parse(
                        ApiException(
                            code = throwable.code(),
                            text = throwable.message()
                        )
                    )
                )
            } catch (throwable: Exception) {
                // Any other error, including I/O failures while saving, becomes a generic Unknown
                // failure.
                Log.e(LOG_TAG, "Error while downloading music track: ${throwable.message}")
                destinationFile.delete()
                return@withContext Result.Failure(TrackLoadingException.Unknown())
            }
        }
    }
}
