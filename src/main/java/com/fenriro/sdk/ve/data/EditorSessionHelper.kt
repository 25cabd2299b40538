package com.fenriro.sdk.ve.data

import android.content.ContentResolver
import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelUuid
import com.fenriro.sdk.core.data.LastSessionProvider
import com.fenriro.sdk.core.data.SessionParamsProvider
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.player.MusicEffect
import java.io.File
import java.io.FileNotFoundException
import java.nio.ByteBuffer

/**
 * This data helper manages state working directories for media contents and auxiliary data like temporary files.
 *
 */
interface EditorSessionHelper : LastSessionProvider, SessionParamsProvider {

    fun saveEditorSession(videoRanges: List<VideoRecordRange>)
    fun clearEditorSession()
    fun clearTrimmerSession()

    fun saveTrimmerSession(videoRanges: List<VideoRecordRange>, predefined: Boolean = false)

    /**
     * Camera, movie and slideshow storages pair with clearCameraRecords, clearMovies and
     * clearSlideshow.
     */
    val cameraStorage: File

    val moviesStorage: File

    val slideshowStorage: File

    fun generateTimestampFileName(): String

    fun generateHashcodeFileName(hashCodeProducer: Any): String

    fun saveCoverPicture(bitmap: Bitmap): Uri

    /**
     * Creates a new file from the given [buffer] data.
     * Returns new file URI.
     */
    fun saveGif(id: String, buffer: ByteBuffer): Uri

    /**
     * Copies the content of the given [uri] into [targetDir].
     * Returns new file URI.
     */
    fun saveExternalFile(
        uri: Uri,
        targetDir: File,
        contentResolver: ContentResolver
    ): Uri

    /**
     * Stores [bitmap] on device and binds associated path to [uuid].
     * Returns an URI to the file.
     */
    fun saveTextBitmap(uuid: ParcelUuid, bitmap: Bitmap, overwrite: Boolean): Uri

    /**
     * Returns stored bitmap by given [uri].
     */
    fun getTextBitmap(uri: Uri): Bitmap

    /**
     * Returns true if enough space exists to save video with given [totalDurationMs] and [speed].
     */
    fun hasEnoughSpace(totalDurationMs: Long, speed: Float = 1f): Boolean

    /**
     * Suspending, so it must be called from a coroutine.
     */
    suspend fun buildEditorMusicEffect(
        trackData: TrackData,
        startOffsetMs: Long,
        startOffsetMsOnSource: Long,
        durationMs: Long,
        trackOffset: Long
    ): MusicEffect

    /**
     * Nullable and mutable; readers must handle null.
     */
    var aspectSettings: AspectSettings?

    fun clearAll(): Boolean

    /**
     * These return a Boolean result that callers can check.
     */
    fun clearSlideshow(): Boolean

    fun clearCameraRecords(): Boolean

    fun clearMovies(): Boolean

    /**
     * Clears files using [verify] function to determine whether a file should be cleared or not
     *
     * @param verify the function to verify if the file should be removed.
     * If it returns true then file is deleted.
     */
    fun clearFiles(verify: (File) -> Boolean)

    /**
     * Saves file to the storage
     *
     * @param videoRange the video to save
     *
     * @return video with path to saved file
     *
     * @throws FileNotFoundException if no such file exists
     */
    @Throws(FileNotFoundException::class)
    fun saveVideo(videoRange: VideoRecordRange): VideoRecordRange
}
