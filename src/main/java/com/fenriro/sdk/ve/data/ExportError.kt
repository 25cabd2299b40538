/*
 * Kinds of export failure, each paired with the string resource that holds its user-facing
 * message.
 */
package com.fenriro.sdk.ve.data

import androidx.annotation.StringRes
import com.fenriro.sdk.ve.R

enum class ExportError(@StringRes val messageResId: Int) {
    PREVIEW_ERROR(R.string.preview_error),
    EXPORT_RESULT_ERROR(R.string.export_result_error),
    CODEC_ERROR(R.string.export_codec_error),
    UNKNOWN(R.string.export_unknown_error),
    FFMPEG_ERROR(R.string.gif_maker_error)
}
