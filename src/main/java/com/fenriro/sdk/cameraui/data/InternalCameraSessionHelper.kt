/*
 * Builds and manages camera recording sessions from files in the draft manager's storage
 * directories. Each time currentSession or lastSession is read, the camera session is rebuilt from
 * the mp4 files on disk, sorted by mediaFileNameHelper and paired with the current audio track.
 * Saving and deleting recordings goes through the session serializer. hasEnoughSpace estimates how
 * much recording time the free storage can hold at the current preview bitrate.
 */
package com.fenriro.sdk.cameraui.data

import android.content.Context
import android.net.Uri
import android.os.StatFs
import android.util.Log
import androidx.core.net.toFile
import com.fenriro.sdk.cameraui.ext.buildCameraVideoRecord
import com.fenriro.sdk.cameraui.ext.checkFileEmpty
import com.fenriro.sdk.core.MediaResolutionProvider
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.data.AudioTrackHolder
import com.fenriro.sdk.core.data.DraftManager
import com.fenriro.sdk.core.data.LastSessionProvider
import com.fenriro.sdk.core.data.Session
import com.fenriro.sdk.core.data.SessionSerializer
import com.fenriro.sdk.core.data.SessionType
import com.fenriro.sdk.core.ext.isFileUrl
import com.fenriro.sdk.core.media.DurationExtractor
import com.fenriro.sdk.core.media.MediaFileNameHelper
import com.fenriro.sdk.core.media.RecordingParams
import com.fenriro.sdk.core.ui.ext.deleteDir
import com.fenriro.sdk.core.ui.ext.deleteIf
import java.io.File
import java.util.Stack
import java.util.concurrent.TimeUnit
import kotlin.math.floor

internal class InternalCameraSessionHelper(
    private val draftManager: DraftManager,
    private val mediaFileNameHelper: MediaFileNameHelper,
    private val lastSessionProvider: LastSessionProvider,
    private val audioTrackHolder: AudioTrackHolder,
    private val mediaSizeResolver: MediaSizeResolver,
    private val mediaResolutionProvider: MediaResolutionProvider,
    private val sessionSerializer: SessionSerializer,
    private val context: Context
) : CameraSessionHelper {

    /**
     * Returns the result of deleting the entire session directory, not just the camera recordings.
     */
    override fun clearAll(): Boolean {
        Log.d(TAG, "Clear video editor session")
        return draftManager.getStorageProvider().sessionDir.deleteDir()
    }

    override val cameraRecordingsStorage: File get() = draftManager.getStorageProvider().cameraDir

    /**
     * The camera session is at the bottom, then the trimmer and editor sessions are pushed if they
     * exist, so peek gives the latest stage present.
     */
    override val lastSession: Stack<Session>
        get() = Stack<Session>().apply {

            push(getLastCameraSession())

            lastSessionProvider.getLastTrimmerSession()?.let(::push)
            lastSessionProvider.getLastEditorSession()?.let(::push)
        }

    override val currentSession: Session
        get() = getLastCameraSession()

    override fun saveRecording(uri: Uri, effects: List<String>) {
        sessionSerializer.saveRecording(uri, effects)
    }

    /**
     * Only file: URIs are removed from disk; the serializer entry is dropped for any URI.
     */
    override fun deleteRecording(uri: Uri) {
        if (uri.isFileUrl) {
            uri.toFile().delete()
        }
        sessionSerializer.removeRecording(uri)
    }

    private fun getLastCameraSession(): Session {
        val storageFile = cameraRecordingsStorage

        // A missing or unreadable directory makes listFiles return null, which gives an empty
        // session; the filter keeps paths whose names end in mp4.
        val records = storageFile.listFiles()
            ?.filter { it.path.endsWith("mp4") }
            ?.toTypedArray() ?: arrayOf()

        val durationExtractor = DurationExtractor(true)
        // Files pass through deleteIf(checkFileEmpty) before being turned into URIs; then records
        // for which buildCameraVideoRecord returns null are dropped.
        val uris = records.deleteIf(checkFileEmpty).map { Uri.fromFile(it) }.toTypedArray()
        val list = mediaFileNameHelper
            .sortInHistoricalOrder(uris)
            .mapNotNull { it.buildCameraVideoRecord(context, durationExtractor) }

        return Session(SessionType.CAMERA, list, audioTrackHolder.getAudioTrack())
    }

    /**
     * Example: 1,000,000,000 free bytes is 8e9 bits; at a rate of 10,000,000 this gives 800 s,
     * halved to 400 s, which is 400,000 ms, so a total of 300,000 ms returns true.
     */
    override fun hasEnoughSpace(totalDurationMs: Long, speed: Float): Boolean {
        val leftSpaceInBytes = StatFs(cameraRecordingsStorage.path).availableBytes * BITS_IN_BYTES
        val availableDurationSec =
            floor(leftSpaceInBytes / RecordingParams.getCommonBitRate(mediaSizeResolver.resolve(mediaResolutionProvider.provideOptimalCameraPreviewSize()).size, speed) * AVAILABLE_DURATION_MULTIPLIER).toLong()
        return totalDurationMs
            .compareTo(TimeUnit.MILLISECONDS.convert(availableDurationSec, TimeUnit.SECONDS)) <= 0
    }

    companion object {
        private const val TAG = "CameraSessionHelper"
        /**
         * A Float, so multiplying the Long byte count gives a Float bit count for the division.
         */
        private const val BITS_IN_BYTES = 8f
        /**
         * Only half of the computed duration is counted as available.
         */
        private const val AVAILABLE_DURATION_MULTIPLIER = 0.5f
    }

}
