package com.fenriro.sdk.veui.domain

/** A sticker of the sticker browser: its preview (small) and full size addresses. */
data class Sticker(
    val id: String,
    val previewUrl: String,
    val actualUrl: String,
    val title: String
)

/** Where a page of stickers sits in the whole result. */
data class StickerPaginationResult(
    val offset: Int,
    val totalCount: Int,
    val returnedCount: Int
) {
    val count: Int get() = returnedCount
}

/** A page of stickers. */
data class StickerBundle(
    val stickers: List<Sticker>,
    val pagination: StickerPaginationResult?
)
