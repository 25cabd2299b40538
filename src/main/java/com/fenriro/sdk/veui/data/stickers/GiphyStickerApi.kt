/*
 * Retrofit declarations for sticker listing and file download. Paths are resolved against the base
 * URL that GiphyApiService configures, and paging uses offset together with a limit that defaults
 * to 50.
 */
package com.fenriro.sdk.veui.data.stickers

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface GiphyStickerApi {

    @GET("trending")
    suspend fun getTrending(
        @Query("offset") offset: Int,
        @Query("limit") limit: Int = DEFAULT_LIMIT,
    ): StickerResponse

    @GET("search")
    suspend fun search(
        @Query("q") query: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int = DEFAULT_LIMIT,
    ): StickerResponse

    @GET
    suspend fun downloadStickerFile(@Url fileUrl: String): ResponseBody

    companion object {
        const val DEFAULT_LIMIT = 50
    }
}
