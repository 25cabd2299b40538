/*
 * Data types for the music API: request envelopes whose method defaults to the API call name, and
 * answer envelopes with a nullable data part and a nullable error part. The file also holds the
 * category, group and channel catalogue, the track-generation tasks, and GenerateStatus for task
 * status codes. The @JsonClass types ask Moshi's code generation for their adapters.
 */
package com.fenriro.sdk.audiobrowser.mubert

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** An error of the music API: HTTP status or the "error" object of an answer. */
class ApiException(val code: Int, val text: String) : Exception(text)

/** A track the music API is generating (or has generated) for a channel. */
data class GenerateTrackTask(val taskId: String, val status: GenerateStatus, val url: String) {
    /**
     * Returns taskId unchanged.
     */
    val id: String get() = taskId
}

/** The API's task_status_code. */
enum class GenerateStatus(val code: Int) {
    IN_PROGRESS(1), DONE(2), UNKNOWN(-1);

    companion object {
        /**
         * A linear search over the three constants, so any code other than 1 or 2, including -1,
         * gives UNKNOWN.
         */
        fun getByCode(code: Int): GenerateStatus = values().firstOrNull { it.code == code } ?: UNKNOWN
    }
}

@JsonClass(generateAdapter = true)
data class Category(val categoryId: Int, val name: String, val playlist: String, val groups: List<Group>)

@JsonClass(generateAdapter = true)
data class Group(val name: String, val groupId: Int, val channels: List<Channel>)

@JsonClass(generateAdapter = true)
data class TrackTask(val taskId: String, val statusCode: Int, val statusName: String, val url: String)

@JsonClass(generateAdapter = true)
data class RequestTrackData(val tasks: List<TrackTask>)

/**
 * Each request class defaults method to its API call name, so callers pass only params.
 */
@JsonClass(generateAdapter = true)
class RequestTrackRequestParams(val method: String = "RequestTrack", val params: RequestTrackParams)

@JsonClass(generateAdapter = true)
class RequestTrackResponse(val data: RequestTrackData?, val error: Error?)

@JsonClass(generateAdapter = true)
class TrackStatusRequestParams(val method: String = "TrackStatus", val params: BaseParams)

/**
 * TrackStatusResultMapper reads data before error, so a body that has both is treated as success.
 */
@JsonClass(generateAdapter = true)
class TrackStatusResponse(val data: RequestTrackData?, val error: Error?)

@JsonClass(generateAdapter = true)
class GetPlayMusicRequestParams(@Json(name = "method") val method: String = "GetPlayMusic", val params: BaseParams)

@JsonClass(generateAdapter = true)
class GetPlayMusicResponse(val data: GetPlayMusicData?, val error: Error?)

@JsonClass(generateAdapter = true)
class GetPlayMusicData(val categories: List<Category>)

@JsonClass(generateAdapter = true)
data class Channel(val channelId: Int, val name: String, val playlist: String)

/** The "error" object of an answer. */
@JsonClass(generateAdapter = true)
class Error(val code: Int, val text: String)
