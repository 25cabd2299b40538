/*
 * Builds the browser's track list from two sources: audio files under the draft storage audio
 * directory, and music rows in the MediaStore external audio index. loadTracks loads both, merges
 * them with audio-dir entries first and drops later entries that share a URI. It caches the merged
 * list and then filters it by title. requestUpdates installs a content observer and a file
 * observer that raise a version counter and invoke the callback, so the next loadTracks call
 * reloads; cancelUpdateListener removes both observers. Categories are unsupported, and
 * loadCategories always throws.
 */
package com.fenriro.sdk.audiobrowser.data

import android.annotation.SuppressLint
import android.content.Context
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.FileObserver
import android.provider.MediaStore
import android.util.Log
import androidx.core.net.toUri
import com.fenriro.sdk.audiobrowser.domain.DurationTrackData
import com.fenriro.sdk.audiobrowser.domain.TrackCategory
import com.fenriro.sdk.audiobrowser.domain.TrackLoader
import com.fenriro.sdk.core.SupportedMediaResourceType
import com.fenriro.sdk.core.data.DraftManager
import com.fenriro.sdk.core.data.FileObserverFactory
import com.fenriro.sdk.core.data.SortOrder
import com.fenriro.sdk.core.data.TrackType
import com.fenriro.sdk.core.ext.search
import com.fenriro.sdk.core.media.DurationExtractor
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException

class DeviceTrackLoader(
    private val context: Context,
    private val draftManager: DraftManager
) : TrackLoader {
    companion object {
        private const val TAG = "DeviceTrackLoader"
        private val INDEX_CONTENT_URI: Uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        private const val INDEX_TRACK_DATA = MediaStore.Audio.Media.DATA
        private const val INDEX_TRACK_DISPLAY_NAME = MediaStore.Audio.Media.DISPLAY_NAME
        private const val INDEX_TRACK_DURATION = MediaStore.Audio.Media.DURATION
        private const val INDEX_TRACK_DATE = MediaStore.Audio.Media.DATE_ADDED
        /**
         * Keeps only rows whose IS_MUSIC flag is nonzero; the query passes no selection arguments.
         */
        private const val CONTENT_SELECTION = MediaStore.Audio.Media.IS_MUSIC + " != 0"
    }

    override val hasCategories: Boolean = false

    /**
     * The extractor is created on the first audio-dir load; NONE mode adds no synchronization
     * around that creation.
     */
    private val durationExtractor by lazy(LazyThreadSafetyMode.NONE) {
        DurationExtractor(false)
    }
    /**
     * toDurationTrackData reads columns by name, so their order here does not matter; DATE_ADDED
     * is fetched but not read from rows.
     */
    private val projections = arrayOf(
        INDEX_TRACK_DISPLAY_NAME,
        INDEX_TRACK_DATA,
        INDEX_TRACK_DURATION,
        INDEX_TRACK_DATE
    )

    private var contentObserver: ContentObserver? = null
    private var audioDirFileObserver: FileObserver? = null
    private var mediaProviderTrackList: List<DurationTrackData> = emptyList()
    private var audioDirTrackList: List<DurationTrackData> = emptyList()
    private var recentTrackList: List<DurationTrackData> = emptyList()
    // Observers bump the version; the list is reloaded while it differs from the version loaded.
    private var trackListVersion: Int = 0
    /**
     * Starting at -1, which differs from the initial version 0, makes the first loadTracks call
     * always load.
     */
    private var loadedTrackListVersion: Int = -1

    override suspend fun loadCategories(
        category: TrackCategory?, sortOder: SortOrder, filter: String
    ): Result<List<TrackCategory>> {
        throw UnsupportedOperationException("${javaClass.name} has no categories")
    }

    override suspend fun loadTracks(
        category: TrackCategory?,
        type: TrackType,
        sortOder: SortOrder,
        filter: String,
        offset: Int,
        limit: Int
    ): Result<List<DurationTrackData>> {
        return try {
            if (loadedTrackListVersion != trackListVersion) {
                // The version is read before loading, so a change reported during the reload
                // leaves the list stale. If either load throws, the next call retries the full
                // reload.
                val version = trackListVersion
                audioDirTrackList = loadTracksFromAudioDir()
                mediaProviderTrackList = loadTracksFromDevice(sortOder)
                // distinctBy keeps the first occurrence, so a track found by both sources keeps
                // its audio-dir entry.
                recentTrackList = (audioDirTrackList + mediaProviderTrackList).distinctBy {
                    it.uri
                }
                loadedTrackListVersion = version
            }
            // Filtering runs on the cached list on every call, so a call that changes only the
            // filter does no reload.
            val filterResult = recentTrackList.filter { it.title.search(filter) }
            Result.Data(filterResult)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Log.w(TAG, e)
            Result.Failure(TrackLoadingException.Unknown())
        }
    }

    override fun requestUpdates(onNewDataAvailable: () -> Boolean) {
        // With a null handler, onChange is delivered on a thread other than the caller's. The
        // Boolean returned by the callback is ignored.
        val localContentObserver = object : ContentObserver(null) {
            override fun onChange(selfChange: Boolean) {
                trackListVersion++
                onNewDataAvailable.invoke()
            }
        }
        // Passing true for descendants means changes to individual item URIs under the collection
        // also fire the observer.
        context.contentResolver.registerContentObserver(
            INDEX_CONTENT_URI, true, localContentObserver
        )
        val audioDir: File = draftManager.getStorageProvider().audioDir
        // Reacts only to files closed after writing and to deletions in the audio directory.
        val localAudioDirFileObserver = FileObserverFactory.createInstance(
            audioDir,
            FileObserver.CLOSE_WRITE or FileObserver.DELETE,
            { _, _ ->
                trackListVersion++
                onNewDataAvailable.invoke()
            }
        )
        localAudioDirFileObserver.startWatching()
        contentObserver = localContentObserver
        audioDirFileObserver = localAudioDirFileObserver
    }

    /**
     * Each step is null-guarded, so calling this before requestUpdates, or calling it twice, does
     * nothing.
     */
    override fun cancelUpdateListener() {
        contentObserver?.let {
            context.contentResolver.unregisterContentObserver(it)
        }
        contentObserver = null

        audioDirFileObserver?.stopWatching()
        audioDirFileObserver = null
    }

    private suspend fun loadTracksFromDevice(sortOder: SortOrder): List<DurationTrackData> =
        withContext(Dispatchers.IO) {
            val cursor = context.contentResolver.query(
                INDEX_CONTENT_URI,
                projections,
                CONTENT_SELECTION,
                null,
                getSortedOrderFromFilter(sortOder)
            ) ?: return@withContext emptyList()
            // walks the cursor row by row until it runs out of rows
            val trackList = cursor.use { c ->
                generateSequence { if (c.moveToNext()) c else null }
                    .mapNotNull { it.toDurationTrackData() }
                    .toList()
            }
            trackList
        }

    private suspend fun loadTracksFromAudioDir(): List<DurationTrackData> =
        withContext(Dispatchers.IO) {
            val audioDir: File = draftManager.getStorageProvider().audioDir
            // walk() also descends into subdirectories. A file is kept only when its name maps to
            // the AUDIO resource type.
            audioDir.walk()
                .filter { file ->
                    SupportedMediaResourceType.findType(file.name) == SupportedMediaResourceType.AUDIO
                }
                .mapNotNull { file ->
                    try {
                        // A file whose duration extraction throws IllegalArgumentException or
                        // IOException is skipped with a warning. Any other exception reaches
                        // loadTracks and becomes a Failure.
                        DurationTrackData.createLocal(
                            title = file.nameWithoutExtension,
                            uri = file.toUri(),
                            durationMs = durationExtractor.extractDurationMilliSec(file.path)
                        )
                    } catch (e: IllegalArgumentException) {
                        Log.w(TAG, "DurationExtractor exception: ${e.message}")
                        null
                    } catch (e: IOException) {
                        Log.w(TAG, "DurationExtractor exception: ${e.message}")
                        null
                    }
                }
                .toList()
        }

    /**
     * getColumnIndex is typed as possibly returning -1, and the annotation silences the lint check
     * on that range.
     */
    @SuppressLint("Range")
    internal fun Cursor.toDurationTrackData(): DurationTrackData {
        val uri = Uri.parse("file://${getString(getColumnIndex(INDEX_TRACK_DATA))}")
        val title = getString(getColumnIndex(INDEX_TRACK_DISPLAY_NAME))
        val duration = getLong(getColumnIndex(INDEX_TRACK_DURATION))
        return DurationTrackData.createLocal(
            title = title,
            uri = uri,
            durationMs = duration
        )
    }

    /**
     * Specifies the order in which rows fetched by MediaProvider.ContentResolver#query are arranged
     * [SortOrder] or null if no order is specified
     */
    private fun getSortedOrderFromFilter(sortOder: SortOrder): String? {
        // Builds the date_added column name followed by the string form of sortOder. NONE yields
        // null, which leaves row order to the provider.
        return if (sortOder != SortOrder.NONE) "$INDEX_TRACK_DATE $sortOder"
        else null
    }
}
