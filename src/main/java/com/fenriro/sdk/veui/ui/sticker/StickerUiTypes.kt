package com.fenriro.sdk.veui.ui.sticker

import com.fenriro.sdk.veui.domain.Sticker
import com.fenriro.sdk.veui.domain.StickerEffectCreationParams

/** A cell of the sticker grid: a sticker, or the loading row. */
sealed class StickerStatus {
    data class Success(val sticker: Sticker) : StickerStatus()
    object InProgress : StickerStatus()
}

/** Hands the tapped sticker to the dialog's handler and closes the dialog. */
internal class StickersAdapterCallback(
    private val dialog: EditorStickersDialog
) : (StickerEffectCreationParams) -> Unit {
    override fun invoke(params: StickerEffectCreationParams) {
        dialog.stickerChangeHandler?.onStickerEffectAdded(params)
        dialog.dismissAllowingStateLoss()
    }
}
