package com.fenriro.sdk.audiobrowser.domain

import com.fenriro.sdk.audiobrowser.data.Result
import com.fenriro.sdk.core.data.SortOrder
import com.fenriro.sdk.core.data.TrackType

/**
 * Main interface to load tracks.
 */
interface TrackLoader {

    /**
     * Load tracks using a specific filter.
     *
     * @param category specifies the category of tracks to be loaded.
     *   The category was passed by the method [loadCategories] (if supported).
     *   Pass null to load all.
     * @param type defines the type of required tracks.
     * @param sortOder defines the order of tracks.
     * @param filter is the string used to filter tracks input.
     * @param offset defines the starting point of the returned data.
     *        It simplifies the implementation of data pagination on UI.
     * @param limit defines maximum required tracks.
     *
     * @return [Result] of [List] of [DurationTrackData]s
     */
    suspend fun loadTracks(
        category: TrackCategory? = null,
        type: TrackType = TrackType.ALL,
        sortOder: SortOrder = SortOrder.NONE,
        filter: String = "",
        offset: Int = 0,
        limit: Int = 0
    ): Result<List<DurationTrackData>>

    /**
     * Special method to load categories.
     *
     * @param category specifies to get Groups or Tracks inside it.
     * The category was passed by the method [loadCategories].
     * Pass null to load root categories.
     * @param sortOder defines the order of categories.
     * @param filter is the string used to filter categories input.
     *
     * @return [Result] of [List] of [TrackCategory]s
     */
    suspend fun loadCategories(
        category: TrackCategory? = null,
        sortOder: SortOrder = SortOrder.NONE,
        filter: String = ""
    ): Result<List<TrackCategory>>

    /**
     * Flag to show that TrackLoader can load hierarchy of categories.
     */
    val hasCategories: Boolean

    /**
     * The default does nothing and never invokes the callback, so loaders whose data never changes
     * need not override it.
     */
    fun requestUpdates(onNewDataAvailable: () -> Boolean) {}

    /**
     * The default does nothing. Loaders that register a listener in requestUpdates should release
     * it here.
     */
    fun cancelUpdateListener() {}
}
