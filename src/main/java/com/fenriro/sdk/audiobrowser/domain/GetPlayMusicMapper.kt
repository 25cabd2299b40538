/*
 * Turns the music API's GetPlayMusic and TrackStatus answers into browser data wrapped in a
 * Result. GetPlayMusicMapper walks the categories, their groups and each group's channels, and
 * builds a tree of TrackCategory nodes under an unnamed root, where each node's data points to its
 * parent's data. TrackStatusResultMapper converts each task's status code into a GenerateStatus.
 * Both mappers use the data part when it is present. Otherwise they pass the error object through
 * the injected ApiExceptionParser, and fall back to Unknown when neither part is there.
 */
package com.fenriro.sdk.audiobrowser.domain

import android.content.Context
import com.fenriro.sdk.audiobrowser.data.Result
import com.fenriro.sdk.audiobrowser.data.TrackLoadingException
import com.fenriro.sdk.audiobrowser.mubert.ApiException
import com.fenriro.sdk.audiobrowser.mubert.GenerateStatus
import com.fenriro.sdk.audiobrowser.mubert.GenerateTrackTask
import com.fenriro.sdk.audiobrowser.mubert.GetPlayMusicResponse
import com.fenriro.sdk.audiobrowser.mubert.TrackStatusResponse
import com.fenriro.sdk.core.collection.GenericTree

/**
 * Builds the category tree of the music API: root -> categories -> groups -> channels (the channels
 * are the track lists). Each node gets a random icon.
 */
internal class GetPlayMusicMapper(
    private val apiExceptionParser: ApiExceptionParser,
    private val context: Context
) : Mapper<GetPlayMusicResponse, GenericTree<TrackCategory>> {

    override fun map(params: GetPlayMusicResponse): Result<GenericTree<TrackCategory>> {
        val error = params.error
        val categories = params.data?.categories
        // Data wins over error: when categories are present, the error object is ignored.
        if (categories == null) {
            return Result.Failure(
                if (error != null) apiExceptionParser.parse(ApiException(error.code, error.text))
                else TrackLoadingException.Unknown()
            )
        }
        // An empty list is its own failure, so the browser never gets a tree that holds only the
        // root.
        if (categories.isEmpty()) return Result.Failure(TrackLoadingException.CategoriesNotFound())
        // The root has id 0, an empty name and no parent, and only holds the top-level categories.
        // It still takes a random icon.
        val rootCategory = TrackCategory(0, "", TrackCategory.Type.CATEGORY, icon(), null)
        val root = GenericTree.Node(rootCategory)
        categories.forEach { category ->
            val categoryData = TrackCategory(category.categoryId, category.name, TrackCategory.Type.CATEGORY, icon(), null)
            val categoryNode = GenericTree.Node(categoryData)
            category.groups.forEach { group ->
                val groupData = TrackCategory(group.groupId, group.name, TrackCategory.Type.GROUPS, icon(), categoryData)
                val groupNode = GenericTree.Node(groupData)
                group.channels.forEach { channel ->
                    groupNode.addChild(
                        GenericTree.Node(
                            TrackCategory(channel.channelId, channel.name, TrackCategory.Type.TRACKS, icon(), groupData)
                        )
                    )
                }
                // The group is attached after all its channels, and a group with an empty channel
                // list becomes a childless node.
                categoryNode.addChild(groupNode)
            }
            root.addChild(categoryNode)
        }
        return Result.Data(GenericTree(root))
    }

    /**
     * Called once for each node, so every node, the root included, gets its own pick from
     * RandomIconProvider.
     */
    private fun icon() = RandomIconProvider.generateIconUri(context)
}

/** Maps the status answer to the list of generating tasks. */
internal class TrackStatusResultMapper(
    private val apiExceptionParser: ApiExceptionParser
) : Mapper<TrackStatusResponse, List<GenerateTrackTask>> {
    override fun map(params: TrackStatusResponse): Result<List<GenerateTrackTask>> {
        val data = params.data
        val error = params.error
        return when {
            // Data is used even when error is also set. A status code other than 1 or 2, for
            // example 3, maps to GenerateStatus.UNKNOWN.
            data != null -> Result.Data(
                data.tasks.map { GenerateTrackTask(it.taskId, GenerateStatus.getByCode(it.statusCode), it.url) }
            )
            error != null -> Result.Failure(apiExceptionParser.parse(ApiException(error.code, error.text)))
            else -> Result.Failure(TrackLoadingException.Unknown())
        }
    }
}
