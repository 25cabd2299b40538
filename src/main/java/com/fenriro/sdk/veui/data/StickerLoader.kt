package com.fenriro.sdk.veui.data

import com.fenriro.sdk.veui.domain.StickerBundle
import java.io.File

/** Loads sticker pages (trending when the query is empty) and sticker files. */
interface StickerLoader {
    /** @throws StickerLoadingException */
    suspend fun loadStickers(query: String, offset: Int): StickerBundle

    /** Writes the sticker at [url] into [destinationFile]. */
    suspend fun loadStickerFile(destinationFile: File, url: String)
}

/** Why stickers could not be shown. */
sealed class StickerLoadingException : Exception() {
    object NotFound : StickerLoadingException()
    object NoDataSourceConnection : StickerLoadingException()
    object DataSourceUnavailable : StickerLoadingException()
    object LoadMore : StickerLoadingException()
}
