/*
 * Fetches pages of stickers from the API and downloads sticker files, turning API responses into
 * editor domain models and every failure into a StickerLoadingException case. loadStickers picks
 * the trending or search endpoint from the query, then toEditorData maps the response and drops
 * stickers that lack a preview or original URL. loadStickerFile runs two wrapped steps in order:
 * download the body, then write its bytes to the destination file.
 */
package com.fenriro.sdk.veui.data.stickers

import com.fenriro.sdk.arcloud.ext.NetworkUnavailableException
import com.fenriro.sdk.veui.data.StickerLoader
import com.fenriro.sdk.veui.data.StickerLoadingException
import com.fenriro.sdk.veui.domain.Sticker
import com.fenriro.sdk.veui.domain.StickerBundle
import com.fenriro.sdk.veui.domain.StickerPaginationResult
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import retrofit2.HttpException

class GiphyStickerLoader(
    private val apiGiphy: GiphyStickerApi,
) : StickerLoader {

    /**
     * An empty query returns the trending list and any other query runs a search; offset is passed
     * through unchanged for paging.
     */
    override suspend fun loadStickers(query: String, offset: Int): StickerBundle =
        performApiCall {
            val data =
                if (query.isEmpty()) {
                    apiGiphy.getTrending(offset)
                } else {
                    apiGiphy.search(query, offset)
                }
            data
        }
            .toEditorData()

    override suspend fun loadStickerFile(destinationFile: File, url: String) {
        performApiCall {
            apiGiphy.downloadStickerFile(url)
        }
            .let { body ->
                performApiCall {
                    // The file write is wrapped as well, so a disk IOException also becomes
                    // DataSourceUnavailable.
                    FileOutputStream(destinationFile).use { outputStream ->
                        ByteArrayInputStream(body.bytes()).copyTo(outputStream)
                    }
                }
            }
    }

    /**
     * Inline, so the lambda may call suspend API methods from the suspend callers. Catch clauses
     * are tried in order, so NetworkUnavailableException maps to NoDataSourceConnection even if it
     * also extends IOException.
     */
    private inline fun <T> performApiCall(call: () -> T) =
        try {
            call.invoke()
        } catch (e: NetworkUnavailableException) {
            throw StickerLoadingException.NoDataSourceConnection
        } catch (e: IOException) {
            throw StickerLoadingException.DataSourceUnavailable
        } catch (e: HttpException) {
            // Any non-2xx HTTP response, not only 404, is reported as NotFound.
            throw StickerLoadingException.NotFound
        }

    private fun StickerResponse.toEditorData() =
        StickerBundle(
            stickers = data.mapNotNull { it.toEditorSticker() },
            pagination = pagination?.toEditorStickerPagination()
        )

    /**
     * Returns null unless both URLs are present, so a sticker that has a preview URL but no
     * original URL is dropped by mapNotNull.
     */
    private fun StickerGifDTO.toEditorSticker() =
        images.preview?.url?.let { previewUrl ->
            images.original?.url?.let { actualUrl ->
                Sticker(
                    id = id,
                    previewUrl = previewUrl,
                    actualUrl = actualUrl,
                    title = title
                )
            }
        }

    private fun StickerPaginationDTO.toEditorStickerPagination() =
        StickerPaginationResult(
            offset = offset,
            totalCount = totalCount,
            returnedCount = returnedCount
        )
}
