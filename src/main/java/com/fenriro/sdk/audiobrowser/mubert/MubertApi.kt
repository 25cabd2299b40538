/*
 * Declares three suspend POST calls that send a request body to paths relative to the base URL and
 * decode typed responses, plus a streaming download.
 */
package com.fenriro.sdk.audiobrowser.mubert

import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Streaming
import retrofit2.http.Url

interface MubertApi {

    @POST("GetPlayMusic")
    suspend fun loadChannels(
        @Body requestParams: GetPlayMusicRequestParams
    ): GetPlayMusicResponse

    @POST("RequestTrack")
    suspend fun requestTrack(
        @Body requestParams: RequestTrackRequestParams
    ): RequestTrackResponse

    @POST("TrackStatus")
    suspend fun getTrackStatus(
        @Body requestParams: TrackStatusRequestParams
    ): TrackStatusResponse

    @Streaming
    @GET
    suspend fun downloadFile(@Url fileUrl: String): ResponseBody
}
