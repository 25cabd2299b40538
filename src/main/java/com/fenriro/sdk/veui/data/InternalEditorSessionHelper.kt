/*
 * Manages the on-disk state of a video editor session: the movies, camera and slideshow
 * directories from the storage provider, and one session.txt parameters file inside the movies
 * directory. That file holds the editor and trimmer clip lists, aspect settings and a camera music
 * track, all read and written through SessionJsonSerializer. Every parameters access goes through
 * the sessionParamsFile getter, which creates the movies directory and the file on demand. The
 * clearing methods therefore read the pieces they want to keep, delete the file, and write those
 * pieces back. Other methods copy clips, external files, rendered bitmaps and GIFs into storage
 * and return Uris. The class also estimates whether free space fits a given duration and builds a
 * music effect that, when looping is enabled, swaps the track for a repeated WAV long enough for
 * the requested span.
 */
package com.fenriro.sdk.veui.data

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelUuid
import android.os.StatFs
import android.util.Log
import android.webkit.MimeTypeMap
import androidx.core.net.toFile
import androidx.core.net.toUri
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.MediaResolutionProvider
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.data.AudioTrackHolder
import com.fenriro.sdk.core.data.DraftManager
import com.fenriro.sdk.core.data.MusicPlaybackParams
import com.fenriro.sdk.core.data.Session
import com.fenriro.sdk.core.data.SessionInitializationException
import com.fenriro.sdk.core.data.SessionType
import com.fenriro.sdk.core.data.StorageProviderFactory
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.data.UriHelper
import com.fenriro.sdk.core.domain.MusicDataExtractor
import com.fenriro.sdk.core.domain.SerializableCameraTrackParams
import com.fenriro.sdk.core.ext.getMimeTypeByMetadataRetriever
import com.fenriro.sdk.core.media.MediaFileNameHelper
import com.fenriro.sdk.core.media.RecordingParams
import com.fenriro.sdk.core.ui.Speed
import com.fenriro.sdk.core.ui.ext.deleteDir
import com.fenriro.sdk.core.ui.ext.editorDebugMessage
import com.fenriro.sdk.ve.data.EditorSessionHelper
import com.fenriro.sdk.ve.data.ObjectToFileManager
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import com.fenriro.sdk.ve.domain.RepeatedAudioMaker
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.player.MusicEffect
import com.fenriro.sdk.veui.domain.SerializableVideoParams
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit
import kotlin.math.floor
import kotlinx.coroutines.withContext

/**
 * Helper class for managing video editor session resources. Provide clear and manage functions.
 * Handle temporary files.
 */
internal class InternalEditorSessionHelper(
    private val storageProviderFactory: StorageProviderFactory,
    private val mediaFileNameHelper: MediaFileNameHelper,
    private val objectToFileManager: ObjectToFileManager,
    private val mediaSizeResolver: MediaSizeResolver,
    private val mediaResolutionProvider: MediaResolutionProvider,
    private val audioTrackHolder: Lazy<AudioTrackHolder>,
    private val uriHelper: UriHelper,
    private val context: Context,
    private val musicDataExtractor: MusicDataExtractor,
    private val musicPlaybackParams: MusicPlaybackParams,
    private val repeatedAudioMaker: RepeatedAudioMaker,
    private val draftManager: DraftManager
) : EditorSessionHelper {

    companion object {
        private const val TAG = "EditorSessionHelper"
        /**
         * Safety factor used in hasEnoughSpace: only half the duration that free space could hold
         * at the estimated bitrate counts as available.
         */
        private const val AVAILABLE_DURATION_MULTIPLIER = .5f
        /**
         * Extension of the looped track file that buildEditorMusicEffect names for
         * repeatedAudioMaker.
         */
        private const val REPEATED_AUDIO_EXTENSION = "wav"
        /**
         * Fixed file name handed to writeBitmapToFile for every cover picture.
         */
        private const val COVER_BITMAP_FILE = "cover_picture_bitmap"
    }

    /**
     * Deletes the whole session directory and returns the result of that deletion.
     * clearSessionParams then goes through the sessionParamsFile getter, which recreates a missing
     * movies directory and an empty session.txt before deleting the file, so the returned Boolean
     * reflects only the directory removal.
     */
    override fun clearAll(): Boolean {
        Log.d(TAG, "Clear video editor session")
        val result =
            storageProviderFactory.getStorageProvider().sessionDir.deleteDir()
        logFileStructure()
        clearSessionParams()
        return result
    }

    override fun clearMovies(): Boolean {
        // The camera track is read before the movies directory is deleted because session.txt
        // lives inside that directory. After the deletion, setMusicTrack recreates the directory
        // and the file through the sessionParamsFile getter.
        val cameraTrack = getMusicTrack()
        val result = storageProviderFactory.getStorageProvider().moviesDir.deleteDir()
        clearSessionParams()
        // Save camera music track in EditorSessionParams
        setMusicTrack(cameraTrack)
        return result
    }

    override fun clearCameraRecords(): Boolean {
        return cameraStorage.deleteDir()
    }

    override fun clearSlideshow(): Boolean {
        return slideshowStorage.deleteDir()
    }

    override fun clearEditorSession() {
        // Keeps the camera track, aspect settings and trimmer clip list while dropping everything
        // else. All three are read first, the params file is deleted, then each is written back.
        // The trimmer session and camera track are restored only when non-null, while aspects is
        // written back even when it is null.
        val cameraTrack = getMusicTrack()
        val aspects = aspectSettings
        val trimmerSession = SessionJsonSerializer.deserializeTrimmerSession(sessionParamsFile)
        // remove all prefs for EditorSession
        clearSessionParams()
        trimmerSession?.let {
            // save trimmer prefs
            SessionJsonSerializer.serializeTrimmerSession(sessionParamsFile, it)
        }
        cameraTrack?.let {
            // save camera music track in EditorSessionParams
            setMusicTrack(cameraTrack)
        }
        aspectSettings = aspects
    }

    override fun clearTrimmerSession() {
        SessionJsonSerializer.clearTrimmerSession(sessionParamsFile)
    }

    private fun clearSessionParams(): Boolean {
        return sessionParamsFile.delete()
    }

    override val sessionParamsFile: File
        get() {
            // When the movies directory is missing, a non-directory entry in root storage whose
            // name is contained in the string session.txt makes this getter throw
            // SessionInitializationException instead of creating the directory.
            if (!moviesStorage.exists()) {
                val found =
                    storageProviderFactory.getStorageProvider().rootStorageDir.listFiles()
                        ?.any {
                            "session.txt".contains(it.name) && !it.isDirectory
                        } ?: false
                if (found) {
                    throw SessionInitializationException("Cannot initialize session. Folder is not created.")
                }
                moviesStorage.mkdirs()
            }
            val editorParams = File(moviesStorage, "session.txt")
            // Created empty on first access so the serializer calls receive a file that exists.
            if (!editorParams.exists()) {
                editorParams.createNewFile()
            }
            return editorParams
        }

    override val moviesStorage: File
        get() = storageProviderFactory.getStorageProvider().moviesDir

    override val cameraStorage: File
        get() = storageProviderFactory.getStorageProvider().cameraDir

    override val slideshowStorage: File
        get() = storageProviderFactory.getStorageProvider().slideshowDir

    /**
     * Returns the same range with only sourceUri replaced by the copy, so play bounds, duration
     * and rotation carry over.
     */
    override fun saveVideo(videoRange: VideoRecordRange): VideoRecordRange {
        Log.d(TAG, "Save video = $videoRange")
        // copy video from given VideoRecordRange
        val copiedUri = copyVideoRangeToMovies(videoRange)
        logFileStructure()
        return videoRange.copy(sourceUri = copiedUri)
    }

    /**
     * Builds a file Uri under the movies directory with a fresh timestamped .mp4 name and copies
     * the source there, overwriting any file with that name. The androidx toFile call throws
     * IllegalArgumentException for Uris without the file scheme, so both the source and the target
     * must be file Uris.
     */
    private fun copyVideoRangeToMovies(videoRange: VideoRecordRange): Uri =
        uriHelper.toUri(moviesStorage)
            .buildUpon()
            .appendPath(generateTimestampFileName())
            .build()
            .also {
                videoRange.sourceUri.toFile().copyTo(it.toFile(), true)
            }

    /**
     * Stores the source, play bounds, duration and rotation of each range; speed is not stored,
     * and getLastEditorSession restores each range at X1 speed.
     */
    override fun saveEditorSession(videoRanges: List<VideoRecordRange>) {
        val videoRangesParams = videoRanges.map {
            SerializableVideoParams.SerializableVideoSourceParams(
                it.sourceUri,
                it.playFromMs,
                it.playToMs,
                it.durationMs,
                it.rotation
            )
        }
        SessionJsonSerializer.serializeEditorSession(sessionParamsFile, SerializableVideoParams(videoRangesParams))
    }

    override fun generateTimestampFileName(): String {
        return "${mediaFileNameHelper.generateTimestampName()}.mp4"
    }

    override fun generateHashcodeFileName(hashCodeProducer: Any): String =
        mediaFileNameHelper.generateHashName(hashCodeProducer)

    /**
     * Backed by session.txt rather than memory: each get deserializes the file and each set
     * serializes into it.
     */
    override var aspectSettings: AspectSettings?
        get() = SessionJsonSerializer.deserializeAspect(sessionParamsFile)
        set(aspect) {
            SessionJsonSerializer.serialize(sessionParamsFile, aspect)
        }

    /**
     * Uses the same mapping as saveEditorSession but writes through the trimmer serializer call
     * that getLastTrimmerSession and clearEditorSession read back.
     */
    override fun saveTrimmerSession(videoRanges: List<VideoRecordRange>, predefined: Boolean) {
        val videoRangesParams = videoRanges.map {
            SerializableVideoParams.SerializableVideoSourceParams(
                it.sourceUri,
                it.playFromMs,
                it.playToMs,
                it.durationMs,
                it.rotation
            )
        }
        SessionJsonSerializer.serializeTrimmerSession(sessionParamsFile, SerializableVideoParams(videoRangesParams))
    }

    /**
     * Estimates how many seconds of video fit in free space. Free bytes times 8 give bits, which
     * are divided by the bitrate for the optimal editor resolution at the given speed, halved,
     * floored, converted to milliseconds and compared with totalDurationMs. Example: 1,000,000,000
     * free bytes is 8e9 bits; at 8,000,000 bits per second that is 1000 s, halved to 500 s, so
     * durations up to 500,000 ms return true.
     */
    override fun hasEnoughSpace(totalDurationMs: Long, speed: Float): Boolean {
        val availableBits = StatFs(moviesStorage.path).availableBytes * 8f
        val size = mediaResolutionProvider.provideOptimalEditorVideoSize()
        val resolution = mediaSizeResolver.resolve(size)
        val avgBitsPerSec =
            RecordingParams.getCommonBitRate(resolution.size, speed)
        val availableDuration = floor(availableBits / avgBitsPerSec * AVAILABLE_DURATION_MULTIPLIER).toLong()
        return totalDurationMs <= TimeUnit.MILLISECONDS.convert(
            availableDuration,
            TimeUnit.SECONDS
        )
    }

    /**
     * Writes the bitmap as WEBP at quality 100 under the uuid's string form, passing the inverse
     * of overwrite to the writer. A null Uri from the writer becomes an IllegalArgumentException
     * carrying the given message.
     */
    override fun saveTextBitmap(uuid: ParcelUuid, bitmap: Bitmap, overwrite: Boolean): Uri {
        return requireNotNull(
            objectToFileManager.writeBitmapToFile(
                uuid.toString(),
                bitmap,
                Bitmap.CompressFormat.WEBP,
                100,
                !overwrite
            )
        ) { "Cannot save the text picture" }
    }

    /**
     * Only top-level entries of the movies directory are checked; a null listing, as for a missing
     * directory, deletes nothing.
     */
    override fun clearFiles(verify: (File) -> Boolean) {
        moviesStorage.listFiles()?.forEach {
            if (verify(it)) it.delete()
        }
    }

    override fun getTextBitmap(uri: Uri): Bitmap {
        return objectToFileManager.getBitmapFromFile(uri)
    }

    override fun saveGif(id: String, buffer: ByteBuffer): Uri {
        // A null Uri from writeGif becomes an IllegalArgumentException carrying the sticker
        // message.
        return requireNotNull(objectToFileManager.writeGif(id, buffer)) { "Cannot save the sticker" }
    }

    override fun saveCoverPicture(bitmap: Bitmap): Uri {
        return requireNotNull(
            objectToFileManager.writeBitmapToFile(
                COVER_BITMAP_FILE,
                bitmap,
                Bitmap.CompressFormat.PNG,
                100,
                false
            )
        ) { "Cannot save the cover picture" }
    }

    /**
     * Copies a Uri's content into targetDir under a timestamp name plus the detected extension, or
     * with no extension when none is found. The returned file Uri is built from that target path.
     */
    override fun saveExternalFile(
        uri: Uri,
        targetDir: File,
        contentResolver: ContentResolver
    ): Uri {
        val ext = getExtension(uri, contentResolver)
        // Example: a content Uri of type image/png yields png, so the file name ends in .png; a
        // null or empty result adds nothing.
        val extension = if (ext.isNullOrEmpty()) "" else ".$ext"
        val fileName = mediaFileNameHelper.generateTimestampName()

        val targetFile = File(targetDir, "$fileName$extension")
        contentResolver.openInputStream(uri)?.use { input ->
            FileOutputStream(targetFile).use { output ->
                input.copyTo(output)
            }
        }
        return Uri.fromFile(targetFile)
    }

    private fun getExtension(source: Uri, contentResolver: ContentResolver): String? {
        // Content Uris are typed through the resolver and mapped to an extension by MimeTypeMap.
        // Other schemes take the extension from the Uri string itself, so an unknown type or a
        // name without an extension gives a null or empty value.
        return when (source.scheme) {
            ContentResolver.SCHEME_CONTENT -> {
                MimeTypeMap.getSingleton()
                    .getExtensionFromMimeType(contentResolver.getType(source))
            }
            else -> {
                MimeTypeMap.getFileExtensionFromUrl(source.toString())
            }
        }
    }

    /**
     * Runs on the IO dispatcher because it reads track metadata and may write a looped audio file.
     */
    override suspend fun buildEditorMusicEffect(
        trackData: TrackData,
        startOffsetMs: Long,
        startOffsetMsOnSource: Long,
        durationMs: Long,
        trackOffset: Long
    ): MusicEffect {
        // Algorithm:
        // 0. Let Length of music track (from metadata) is 5seconds. If video is longer - need to loop audio
        // 1. Let first video chunk duration is 2seconds. Pass duration as is
        // 2. Let Second video chunk duration is 9seconds. Pass duration as is up to end of track (3seconds)
        // and pass duration as partial fragment from start of track.
        return withContext(CoroutineDispatcherProvider.IO) {
            val trackDurationMs = musicDataExtractor.extractDurationMs(trackData.localUri)
            // Ratio of the needed span to one track length. The % operator binds before +, so only
            // the remainder of trackOffset is added. Example: a 5000 ms track with durationMs 9000
            // and trackOffset 7000 gives (9000 + 2000) / 5000 = 2.2, which is above 1 and triggers
            // looping when it is enabled.
            val waveFormRatio =
                (durationMs + trackOffset % trackDurationMs).toDouble() / trackDurationMs.toDouble()
            var newPlaybackUri = trackData.localUri

            if (musicPlaybackParams.shouldLoopPlayback && waveFormRatio > 1) {
                // Create instance of Media Metadata Retriever to know track mime type
                val mimeType = trackData.localUri.getMimeTypeByMetadataRetriever(context)

                // Loop the track only if its mime type is known
                if (!mimeType.isNullOrEmpty()) {
                    // The looped file goes into the session directory of draftManager's storage
                    // provider, under a timestamped .wav name.
                    val sessionDir = draftManager.getStorageProvider().sessionDir
                    // File for temporary placement of processed track
                    val trackDraftFile = File(
                        sessionDir,
                        mediaFileNameHelper.generateTimestampName() + ".${REPEATED_AUDIO_EXTENSION}"
                    )

                    val origFile = trackData.localUri.toFile()

                    // repeatedAudioMaker receives the ratio computed above; the file it returns,
                    // not trackDraftFile, becomes the playback Uri.
                    val resultFile =
                        repeatedAudioMaker.make(origFile, trackDraftFile, waveFormRatio)

                    newPlaybackUri = resultFile.toUri()
                }
            }

            // Without looping, the requested durationMs is used. With a looped file, its measured
            // duration is used instead and also becomes sourceDurationMs, while
            // normalSpeedEffectDurationMs stays the original track length.
            val playbackDuration = if (newPlaybackUri == trackData.localUri) {
                durationMs
            } else {
                musicDataExtractor.extractDurationMs(newPlaybackUri)
            }

            val data = trackData

            // sourceUri and playUri both point at the looped file when one was made, while
            // initialUri keeps the original local track.
            EditorMusicEffect(
                uuid = ParcelUuid(data.id),
                sourceUri = newPlaybackUri,
                effectDurationMs = playbackDuration,
                startOnSourceMs = startOffsetMsOnSource,
                startOnTimelineMs = startOffsetMs,
                volume = 1f,
                timelineIndex = 0,
                playUri = newPlaybackUri,
                normalSpeedEffectDurationMs = trackDurationMs,
                equalizerEffect = null,
                sourceTitle = data.title,
                sourceDurationMs = playbackDuration,
                waveData = null,
                type = MusicEffectType.CAMERA_TRACK,
                initialUri = data.localUri,
            )
        }
    }

    /**
     * A missing editor entry returns null with no side effects. An entry with no clips returns
     * null and also calls clearEditorSession, which rewrites the file keeping only the trimmer
     * data, camera track and aspects.
     */
    override fun getLastEditorSession(): Session? {
        val editorSession = SessionJsonSerializer.deserializeEditorSession(sessionParamsFile)
        editorSession ?: return null
        val ranges = editorSession.sources.map {
            VideoRecordRange(
                durationMs = it.durationMs,
                speed = Speed.X1.value,
                sourceUri = it.sourceUri,
                playFromMs = it.fromPositionMs,
                playToMs = it.toPositionMs,
                rotation = it.rotation
            )
        }
        // audioTrackHolder is a Lazy, so its value is created only when a non-empty session is
        // built here.
        val result = if (ranges.isEmpty()) null else Session(
            type = SessionType.EDITOR,
            ranges = ranges,
            music = audioTrackHolder.value.getAudioTrack()
        )
        if (result == null) {
            clearEditorSession()
        }
        return result
    }

    /**
     * Mirrors getLastEditorSession for the trimmer entry; an empty clip list returns null and
     * calls clearTrimmerSession instead.
     */
    override fun getLastTrimmerSession(): Session? {
        val trimmerAsset = SessionJsonSerializer.deserializeTrimmerSession(sessionParamsFile)
        trimmerAsset ?: return null
        val ranges = trimmerAsset.sources.map {
            VideoRecordRange(
                durationMs = it.durationMs,
                speed = Speed.X1.value,
                sourceUri = it.sourceUri,
                playFromMs = it.fromPositionMs,
                playToMs = it.toPositionMs,
                rotation = it.rotation
            )
        }
        val result = if (ranges.isEmpty()) null else Session(
            type = SessionType.TRIMMER,
            ranges = ranges,
            music = audioTrackHolder.value.getAudioTrack()
        )
        if (result == null) {
            clearTrimmerSession()
        }
        return result
    }

    /**
     * The camera music track stored in session.txt; clearMovies and clearEditorSession read it
     * before clearing and write it back afterwards so it survives them.
     */
    private fun getMusicTrack(): SerializableCameraTrackParams? {
        return SessionJsonSerializer.deserializeCameraTrack(sessionParamsFile)
    }

    private fun setMusicTrack(trackData: SerializableCameraTrackParams?) {
        SessionJsonSerializer.serialize(sessionParamsFile, trackData)
    }

    // Log file structure for investigation purpose
    private fun logFileStructure() {
        Log.d(
            TAG,
            "Editor session file structure\n ${
                storageProviderFactory.getStorageProvider().sessionDir.editorDebugMessage()
            }"
        )
    }
}
