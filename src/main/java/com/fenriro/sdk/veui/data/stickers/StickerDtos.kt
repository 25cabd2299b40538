package com.fenriro.sdk.veui.data.stickers

import com.squareup.moshi.JsonClass
import okhttp3.Interceptor
import okhttp3.Response

/** A GIF of the Giphy stickers answer. */
@JsonClass(generateAdapter = true)
data class StickerGifDTO(val id: String, val images: Images, val title: String) {
    @JsonClass(generateAdapter = true)
    data class Images(val preview: GifData?, val original: GifData?)

    @JsonClass(generateAdapter = true)
    data class GifData(val url: String?)
}

/** Where a page sits in the whole Giphy result. */
@JsonClass(generateAdapter = true)
data class StickerPaginationDTO(val offset: Int, val totalCount: Int, val returnedCount: Int)

/** A page of the Giphy stickers answer. */
@JsonClass(generateAdapter = true)
data class StickerResponse(val data: List<StickerGifDTO>, val pagination: StickerPaginationDTO?)

/** Adds the Giphy key to each request as the api_key query parameter. */
class GiphyApiKeyInterceptor(private val apiKey: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url.newBuilder().addQueryParameter("api_key", apiKey).build()
        return chain.proceed(request.newBuilder().url(url).build())
    }
}
