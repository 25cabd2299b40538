/*
 * Resolves stickerKey once at construction: it uses the configured stickersApiKey when that is
 * non-empty, otherwise the license's giphyApiKey for TRIAL clients, and otherwise UNSPECIFIED_KEY.
 */
package com.fenriro.sdk.veui.data.stickers

import com.fenriro.sdk.token.storage.license.EditorLicense
import com.fenriro.sdk.veui.data.EditorConfig

class StickerKeyProvider(
    private val editorConfig: EditorConfig,
    private val editorLicense: EditorLicense
) {
    companion object {
        private const val UNSPECIFIED_KEY = ""
    }

    /**
     * Because this is computed in the initializer, later changes to the config or license are not
     * picked up.
     */
    val stickerKey: String = if (editorConfig.stickersApiKey.isNotEmpty()) {
        editorConfig.stickersApiKey
    } else if (editorLicense.clientType == EditorLicense.ClientType.TRIAL) {
        editorLicense.giphyApiKey
    } else {
        UNSPECIFIED_KEY
    }
}
