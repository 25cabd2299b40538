/*
 * Serves track categories and generated tracks from a remote music API behind the TrackLoader
 * interface. Categories are fetched once and mapped into a tree, which is then browsed one level
 * at a time. Tracks are made by requesting generatedTracksAmount generations, polling a status
 * endpoint until every requested id reports DONE, and appending the results to a per-category list
 * held in an expiring LRU cache. Network work runs on the IO dispatcher, and makeSafeApiCall turns
 * thrown exceptions into Result.Failure. Track loading needs a TRACKS category taken from the
 * loaded tree, since its CATEGORY and GROUPS ancestors supply the request tag.
 */
package com.fenriro.sdk.audiobrowser.mubert

import android.content.Context
import android.net.Uri
import android.util.Log
import com.fenriro.sdk.audiobrowser.R
import com.fenriro.sdk.audiobrowser.data.MubertApiConfig
import com.fenriro.sdk.audiobrowser.data.Result
import com.fenriro.sdk.audiobrowser.data.TrackLoadingException
import com.fenriro.sdk.audiobrowser.domain.ApiExceptionParser
import com.fenriro.sdk.audiobrowser.domain.DurationTrackData
import com.fenriro.sdk.audiobrowser.domain.Mapper
import com.fenriro.sdk.audiobrowser.domain.TrackCategory
import com.fenriro.sdk.audiobrowser.domain.TrackLoader
import com.fenriro.sdk.core.collection.ExpiringLruCache
import com.fenriro.sdk.core.collection.GenericTree
import com.fenriro.sdk.core.data.SortOrder
import com.fenriro.sdk.core.data.TrackType
import com.fenriro.sdk.core.ext.search
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class MubertTrackLoader(
    private val context: Context,
    internal val mubertApiService: MubertApiService,
    internal val mubertApiConfig: MubertApiConfig,
    private val getPlayMusicMapper: Mapper<GetPlayMusicResponse, GenericTree<TrackCategory>>,
    internal val requestTrackMapper: Mapper<RequestTrackResponse, GenerateTrackTask>,
    private val trackStatusMapper: Mapper<TrackStatusResponse, List<GenerateTrackTask>>,
    internal val apiExceptionParser: ApiExceptionParser,
) : TrackLoader {
    companion object {
        private const val MAX_CACHED_GROUPS = 10
        /**
         * A cached track list is dropped ten minutes after it is stored, which is 600000 ms.
         */
        private val TRACK_EXPIRATION_TIME_MS = TimeUnit.MINUTES.toMillis(10)
        private const val CHECK_STATUS_DELAY = 1_000L
        /**
         * With the one-second delay, polling gives up after about sixty seconds of status checks,
         * not counting request time.
         */
        private const val MAX_STATUS_CHECKS = 60
        private const val LOG_TAG = "MubertTrackLoader"
    }

    override val hasCategories: Boolean = true

    /**
     * Assigned on the first successful loadCategories and never reloaded afterwards.
     */
    private lateinit var categoriesTree: GenericTree<TrackCategory>
    /**
     * Resolved from resources on first use, with no locking around the initialisation.
     */
    internal val mubertKey by lazy(LazyThreadSafetyMode.NONE) {
        context.getString(R.string.mubert_api_key)
    }
    /**
     * Holds at most MAX_CACHED_GROUPS categories, each with the tracks generated for it so far.
     */
    private var trackListCache = ExpiringLruCache<TrackCategory, List<DurationTrackData>>(
        MAX_CACHED_GROUPS,
        TRACK_EXPIRATION_TIME_MS
    )

    override suspend fun loadTracks(
        category: TrackCategory?,
        type: TrackType,
        sortOder: SortOrder,
        filter: String,
        offset: Int,
        limit: Int
    ): Result<List<DurationTrackData>> = withContext(Dispatchers.IO) {
        // A null category gives a failure result instead of throwing.
        if (category == null) return@withContext Result.Failure(TrackLoadingException.Unknown())

        // Offset 0 reuses a non-empty cached list, while any positive offset generates a new batch
        // and appends it. For example, with 3 cached tracks, offset 0 returns those 3, but offset
        // 20 makes the list 3 plus the new batch.
        if (offset > 0 || trackListCache.get(category).isNullOrEmpty()) {
            when (val result = loadTracksInternal(category)) {
                is Result.Data -> trackListCache.set(category, result.data)
                is Result.Failure -> return@withContext result
            }
        }

        // If the entry has expired or is missing here, the result is an empty list rather than a
        // failure.
        return@withContext Result.Data(
            trackListCache.get(category)
                ?.filter { it.title.search(filter) }
                .orEmpty()
        )
    }

    override suspend fun loadCategories(
        category: TrackCategory?,
        sortOder: SortOrder,
        filter: String
    ): Result<List<TrackCategory>> = withContext(Dispatchers.IO) {
        // A failed load leaves the tree uninitialised, so the next call tries again.
        if (!::categoriesTree.isInitialized) {
            when (val loadResult = loadCategoriesInternal()) {
                is Result.Data -> categoriesTree = loadResult.data
                is Result.Failure -> return@withContext loadResult
            }
        }

        // A null category lists the grandchildren of the root, skipping the top level. A category
        // not found in the tree yields an empty list.
        val categories = when (category) {
            null -> categoriesTree.root.children.flatMap { rootChildren -> rootChildren.children }
            else -> categoriesTree.find(category)?.children
        }?.map { treeNode -> treeNode.data } ?: emptyList()

        return@withContext Result.Data(
            categories.filter { track -> track.title.search(filter) }
        )
    }

    /**
     * Sends only the API key and maps the whole channel response into the category tree.
     */
    private suspend fun loadCategoriesInternal(): Result<GenericTree<TrackCategory>> = makeSafeApiCall {
        val playMusicRequestParams = GetPlayMusicRequestParams(
            params = BaseParams(mubertKey)
        )
        val playMusicResponse = mubertApiService.mubertApi.loadChannels(playMusicRequestParams)
        return@makeSafeApiCall getPlayMusicMapper.map(playMusicResponse)
    }

    internal suspend fun loadTracksInternal(category: TrackCategory?) =
            makeSafeApiCall<List<DurationTrackData>> {

        if (category == null) return@makeSafeApiCall Result.Failure(TrackLoadingException.Unknown())

        val requestTrackResponses = generateTracks(category)
        // Partial success continues with the ids that did come back, and only an all-failed batch
        // returns the first failure. An empty batch also passes this check, and first() then
        // throws, which makeSafeApiCall reports as Unknown.
        if (requestTrackResponses.all { it is Result.Failure }) {
            return@makeSafeApiCall Result.Failure((requestTrackResponses.first() as Result.Failure).exception)
        }
        val trackIds = requestTrackResponses.mapNotNull { (it as? Result.Data)?.data }.map { it.id }
        var generatedTracks: List<GenerateTrackTask> = emptyList()

        // The first status read comes one second after the requests.
        delay(CHECK_STATUS_DELAY)

        // Poll the track status until every requested track is generated
        var checkedTracks = checkTracksStatus()
        var statusChecks = 0
        // Only a status failure, no matching ids, all matching tasks DONE, or MAX_STATUS_CHECKS
        // checks without that end this loop. Status is re-read every CHECK_STATUS_DELAY ms.
        while (true) {
            when(checkedTracks) {
                is Result.Failure -> return@makeSafeApiCall Result.Failure(checkedTracks.exception)
                is Result.Data ->
                    generatedTracks = checkedTracks.data.filter { trackIds.contains(it.id) }
            }

            when {
                // A status list that holds none of the requested ids ends loading with
                // EmptyCategory.
                generatedTracks.isEmpty() -> return@makeSafeApiCall Result.Failure(TrackLoadingException.EmptyCategory())
                generatingTracksComplete(generatedTracks) -> break
                // A generation that failed or stalled never reaches DONE.
                ++statusChecks >= MAX_STATUS_CHECKS -> return@makeSafeApiCall Result.Failure(TrackLoadingException.Unknown())
            }

            delay(CHECK_STATUS_DELAY)
            checkedTracks = checkTracksStatus()
        }

        // New tracks are appended to the cached list, so their numbering continues from it. With 3
        // cached and 2 generated, the new titles are Track 4 and Track 5.
        val trackList = trackListCache.get(category)?.toMutableList() ?: mutableListOf()
        val newTracks = generatedTracks.mapIndexed { index, generatedTrack ->
            DurationTrackData.createRemote(
                "Track ${trackList.size + index + 1}",
                Uri.parse(generatedTrack.url),
                TimeUnit.SECONDS.toMillis(mubertApiConfig.generatedTrackDurationSec.toLong())
            )
        }
        trackList.addAll(newTracks)

        Result.Data(trackList)
    }

    /**
     * An empty list counts as complete, but the caller rejects empty lists before asking.
     */
    internal fun generatingTracksComplete(checkedTracks: List<GenerateTrackTask>) =
        checkedTracks.all { it.status == GenerateStatus.DONE }

    internal suspend fun generateTracks(category: TrackCategory?): List<Result<GenerateTrackTask>> =
            withContext(Dispatchers.IO) {
        // Throws IllegalArgumentException for other inputs; loadTracksInternal's makeSafeApiCall
        // turns that into an Unknown failure.
        require(category != null && category.type == TrackCategory.Type.TRACKS)

        val categoryId = category.getParentByType(TrackCategory.Type.CATEGORY)?.id
        val groupsId = category.getParentByType(TrackCategory.Type.GROUPS)?.id

        // Joins ancestor ids and the category id with dots, such as 5.7.12. A missing ancestor
        // puts the text null in its place.
        val tagString = "$categoryId.$groupsId.${category.id}"
        val requestTrackParams = RequestTrackParams(
            mubertApiKey = mubertKey,
            playlist = tagString,
            duration = mubertApiConfig.generatedTrackDurationSec.toString(),
            format = mubertApiConfig.generatedTrackFormat,
            intencity = mubertApiConfig.generatedTrackIntencity,
            bitrate = mubertApiConfig.generateTrackBitrate.toString(),
        )
        val requestTrackRequestParams = RequestTrackRequestParams(
            params = requestTrackParams,
        )

        // Issues generatedTracksAmount identical requests, then maps each awaited response to a
        // Result in request order.
        val generateTracksList: List<Result<GenerateTrackTask>> = List(mubertApiConfig.generatedTracksAmount) {
            requestTrackAsync(requestTrackRequestParams)
        }.map { async ->
            requestTrackMapper.map(async.await())
        }

        return@withContext generateTracksList
    }

    /**
     * Reads the status of all tasks for this key; callers narrow the list to their own ids.
     */
    internal suspend fun checkTracksStatus(): Result<List<GenerateTrackTask>> {
        val baseParams = BaseParams(mubertKey)
        val trackStatusRequestParams = TrackStatusRequestParams(
            params = baseParams
        )

        return withContext(Dispatchers.IO) {
            trackStatusMapper.map(
                mubertApiService.mubertApi.getTrackStatus(trackStatusRequestParams)
            )
        }
    }

    internal suspend fun requestTrackAsync(params: RequestTrackRequestParams): Deferred<RequestTrackResponse> =
        coroutineScope {
            // Runs the request on the IO dispatcher and hands back its Deferred for the caller to
            // await.
            async(Dispatchers.IO) {
                mubertApiService.mubertApi.requestTrack(params)
            }
        }

    /**
     * An HttpException becomes a failure built by apiExceptionParser from its status code and
     * message. Any other exception is logged and becomes TrackLoadingException.Unknown.
     */
    private suspend fun <T> makeSafeApiCall(block: suspend () -> Result<T>): Result<T> = withContext(Dispatchers.IO) {
        return@withContext try {
            block()
        } catch (exception: HttpException) {
            Log.e(LOG_TAG, "Mubert api error", exception)
            Result.Failure(
                apiExceptionParser.parse(
                    ApiException(
                        exception.code(),
                        exception.message()
                    )
                )
            )
        } catch (exception: Exception) {
            Log.e(LOG_TAG, "Mubert api error", exception)
            Result.Failure(TrackLoadingException.Unknown())
        }
    }

}
